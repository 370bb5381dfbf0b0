package com.cytavel.routerprotocol.service.securitycenter

/**
 * Where the security center module's page lives, so other modules can tell when it is on top.
 */
object SecurityCenterManger {
    private const val SECURITY_CENTER_ACTIVITY = "com.cytavel.securitycenter.SecurityCenterActivity"

    @JvmStatic
    fun getSecurityCenterActivityName(): String = SECURITY_CENTER_ACTIVITY
}
