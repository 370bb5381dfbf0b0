package com.hello.pet.support.alert

/** Hears the actions an alert's page calls back with ("feed.do", "pay.success", ...); true when handled. */
interface IPetAlertCallback {
    fun handleAction(action: String, params: Map<String, Any>?): Boolean
}
