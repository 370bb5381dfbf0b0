package com.cytavel.routerprotocol.service.homepage

/**
 * Told by the launcher when its start-up work is done.
 */
interface IHomepageBusinessService {
    fun onPortalReady()
}
