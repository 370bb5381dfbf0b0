package com.cytavel.startupprotect.grey

/**
 * One grey switch asked for, by its key.
 */
class StartupGreyMessage(val key: String?)
