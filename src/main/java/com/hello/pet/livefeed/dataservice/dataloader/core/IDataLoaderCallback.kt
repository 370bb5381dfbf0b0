package com.hello.pet.livefeed.dataservice.dataloader.core

/** Told when a loader ends: state 0 loaded (result holds the data), 3 failed. */
interface IDataLoaderCallback {
    fun onLoadFinish(serviceKey: String, blockId: String, state: Int, loader: AbstractBlockDataLoader<*>, dataType: Any?)
}
