package com.hello.pet.livefeed.dataservice.chat

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Sends the chat messages of cat houses (enter, leave, text) one after another on one background
 * thread, in the order they were queued; key is the cat house and type the message type.
 */
class BlockMessageSender private constructor() {
    companion object {
        private val instance = BlockMessageSender()

        fun getInstance(): BlockMessageSender = instance
    }

    private var executor: ExecutorService? = null

    @Synchronized
    fun start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor { Thread(it, "pet-chat-sender").apply { isDaemon = true } }
        }
    }

    @Synchronized
    fun enqueue(key: String, type: Int, task: () -> Unit) {
        start()
        executor!!.execute(task)
    }
}
