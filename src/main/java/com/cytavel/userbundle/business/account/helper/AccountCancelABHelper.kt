package com.cytavel.userbundle.business.account.helper

import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * Whether the account cancellation screens open through the router (on unless the config
 * centre's "Platform" space turns "account_cancel_router" off); when off they open directly.
 */
class AccountCancelABHelper {
    companion object {
        fun isRouterEnabled(): Boolean =
            ConfigCenterManager.getInstance().getSpace("Platform").getBoolean("account_cancel_router", true)
    }
}
