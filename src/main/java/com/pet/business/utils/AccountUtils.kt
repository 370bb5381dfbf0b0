/*
 * Treats the user as logged in when the stored token is neither null nor empty.
 */
package com.pet.business.utils

import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor

object AccountUtils {
    fun isLogin(): Boolean = !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken())
}
