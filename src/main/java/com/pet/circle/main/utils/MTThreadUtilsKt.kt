/*
 * Submits the block through execute on the executor that HelloIOThreadExecutor.b.a() returns.
 */
@file:JvmName("MTThreadUtilsKt")

package com.pet.circle.main.utils

import com.cytavel.thread.pool.HelloIOThreadExecutor

fun runOnIoThread(runnable: () -> Unit) {
    HelloIOThreadExecutor.b.a().execute {
        runnable()
    }
}
