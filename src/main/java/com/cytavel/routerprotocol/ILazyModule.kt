package com.cytavel.routerprotocol

import com.cytavel.routerprotocol.service.IModule

/**
 * A business module that may be initialized lazily, on first use rather than at start.
 */
interface ILazyModule : IModule
