package com.hello.pet.livefeed.dataservice.dataloader.core

import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Loads the data of one block. It starts once it has both its scope and its callback, and reports
 * state 0 with the loaded data, or 3 with null when the load failed.
 */
abstract class AbstractBlockDataLoader<T>(
    private val loaderBlockId: String,
    private val loaderBlockType: Int,
    private val serviceKey: String,
) : IBlockDataLoader<T> {

    protected val service: PetLiveFeedService = PetLiveFeedNetClient.getService()
    private var scope: CoroutineScope? = null
    private var callback: IDataLoaderCallback? = null
    private var uniqueKey: String = loaderBlockId

    fun setUniqueKey(key: String) {
        uniqueKey = key
    }

    fun getUniqueKey(): String = uniqueKey

    override fun setScope(scope: CoroutineScope) {
        this.scope = scope
        start()
    }

    override fun setCallback(callback: IDataLoaderCallback) {
        this.callback = callback
        start()
    }

    override fun getBlockType(): Int = loaderBlockType

    override fun getBlockId(): String = loaderBlockId

    override fun getStrategy(): LoaderStrategy = LoaderStrategy.NORMAL

    /** The block's data, or null when it could not be had. */
    protected abstract suspend fun load(): T?

    private fun start() {
        val scope = scope ?: return
        val callback = callback ?: return
        scope.launch {
            val data = try {
                load()
            } catch (e: Exception) {
                null
            }
            callback.onLoadFinish(serviceKey, loaderBlockId, if (data == null) 3 else 0, this@AbstractBlockDataLoader, data)
        }
    }
}
