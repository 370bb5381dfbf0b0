package com.cytavel.bifrost.jsbridge.services

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

/**
 * A native API that pages call by name. One instance answers one call.
 */
abstract class BaseBiFrostPlugin {

    abstract fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    )

    abstract fun onInitialized()

    abstract fun onFinalized()
}
