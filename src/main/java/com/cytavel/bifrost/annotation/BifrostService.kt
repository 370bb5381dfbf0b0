package com.cytavel.bifrost.annotation

/**
 * Names a bridge plugin; pages call it by this name.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BifrostService(val name: String)
