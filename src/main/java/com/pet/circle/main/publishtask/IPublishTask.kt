/*
 * Contract for one publish step, which runs with the shared chain.
 */
package com.pet.circle.main.publishtask

interface IPublishTask {
    interface Chain {
        fun proceed()
    }

    fun run(chain: PublishChain)
}
