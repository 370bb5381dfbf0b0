/*
 * Contract for block loaders: each receives a callback and a coroutine scope, and reports its
 * block type, id and strategy.
 */
package com.hello.pet.livefeed.dataservice.dataloader.core

import kotlinx.coroutines.CoroutineScope

/**
 * Block 数据加载器接口
 */
interface IBlockDataLoader<T> {
    fun setCallback(callback: IDataLoaderCallback)
    fun setScope(scope: CoroutineScope)
    fun getBlockType(): Int
    fun getBlockId(): String
    fun getStrategy(): LoaderStrategy
}
