package com.cytavel.startupprotect.grey

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.startupprotect.protection.StartupProtectionManager

class AbTestGreyWrapper(var moduleCode: String = "Platform", var experimentId: String, var defaultVersionID: String) :
    GreyConfigInterface {


    /**
     * Booleans and numbers are never read from the experiment; the caller's default is always
     * returned.
     */
    override fun resolveBoolean(message: StartupGreyMessage, defaultValue: Boolean): Boolean = defaultValue

    override fun resolveNumber(message: StartupGreyMessage, defaultValue: Number): Number = defaultValue

    // Falls back to the default only when there is no key or no application yet;
    // a missing entry in the experiment result yields null.
    override fun resolveString(message: StartupGreyMessage, defaultValue: String): String? {
        if (message.key == null) {
            return defaultValue
        }
        if (StartupProtectionManager.application == null) {
            return defaultValue
        }
        // If params is null, this returns null rather than defaultValue.
        return CytaVelAbTest.getInstance().getAbTestResult(
            StartupProtectionManager.application!!.applicationContext, experimentId, defaultVersionID, null, null
        ).versionArgs?.get(message.key)
    }
}
