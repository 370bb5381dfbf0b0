package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * A handler of one kind of home page dialog, registered with the ServiceLoader by key.
 */
interface IHomeDialogHandler
