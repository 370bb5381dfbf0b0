/*
 * Stand-in for the maker's thread pool library (com.cytavel.thread.pool): the shared IO pool.
 */
package com.cytavel.thread.pool

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class HelloIOThreadExecutor private constructor() : Executor {
    private val pool = Executors.newCachedThreadPool()

    override fun execute(command: Runnable) {
        pool.execute(command)
    }

    /** The short names: HelloIOThreadExecutor.b.a() is getInstance(). */
    object b {
        fun a(): HelloIOThreadExecutor = getInstance()
    }

    companion object {
        private val instance = HelloIOThreadExecutor()

        fun getInstance(): HelloIOThreadExecutor = instance
    }
}
