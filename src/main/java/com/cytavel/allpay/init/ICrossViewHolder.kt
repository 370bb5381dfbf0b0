package com.cytavel.allpay.init

import android.content.Context
import android.view.View

/**
 * Lets the host put its own view into a pay page (e.g. the success sheet, scene "p_pay_success").
 */
interface ICrossViewHolder {
    /** The view to show in the scene, or null to show none. */
    fun createCrossView(context: Context, scene: String, data: Map<String, Any>?): View?

    /** Called when the scene's page closed or could not show. */
    fun onCrossFallback(scene: String)
}
