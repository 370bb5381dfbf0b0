/*
 * Creates BlockDataMainService instances and stores them under a random UUID key, which
 * findService uses to look them up later. The cache holds weak references, so a lookup returns
 * null once the service has been collected.
 */
package com.hello.pet.livefeed.dataservice

import java.lang.ref.WeakReference
import java.util.UUID

object BlockDataServiceFactory {

    val serviceCache: HashMap<String, WeakReference<IBlockDataService>> = HashMap()

    fun findService(key: String): IBlockDataService? {
        val service = serviceCache[key]
        return service?.get()
    }

    fun createService(config: BlockBuildConfig): String {
        val blockDataService = BlockDataMainService(config.pageSize, config.liveCacheSize, config.type)
        val uuid = UUID.randomUUID().toString()
        serviceCache[uuid] = WeakReference(blockDataService)
        return uuid
    }
}
