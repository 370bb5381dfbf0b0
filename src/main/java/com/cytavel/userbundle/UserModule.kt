package com.cytavel.userbundle

import com.cytavel.routerprotocol.ModuleAdapter

/**
 * The user module's entry, registered for IModule; it needs no set-up of its own at start.
 */
class UserModule : ModuleAdapter()
