/*
 * Keeps a cache of block data keyed first by service key and then by block unique key, and drives
 * the loaders that fill it. syncRoomData merges incoming room data into the cache. When an entry's
 * state is 1 or 3, it creates a loader with this manager as its callback and marks the entry as 2.
 * Each loader reports back through onLoadFinish into notifyLoaderFinish, which stores the new
 * state; on state 0 it writes the loaded detail into the cached data and forwards it to
 * stateCallback. refreshCacheData instead wires a loader to a caller-supplied callback and leaves
 * the cache untouched.
 */
package com.hello.pet.livefeed.dataservice.dataloader.core

import com.hello.pet.livefeed.dataservice.chat.CatHouseChatManager
import com.hello.pet.livefeed.dataservice.dataloader.FundingBlockDataLoader
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.CoroutineScope

class BlockDataLoaderManager : IDataLoaderCallback {

    companion object {
        /**
         * Minimum message page size given to a new cache entry that arrives with a message list.
         */
        const val DEFAULT_MESSAGE_PAGE_SIZE = 20

        /**
         * Eager shared instance returned by getInstance; the constructor is still public, and any
         * other instance keeps its own separate cache.
         */
        private val instance = BlockDataLoaderManager()

        var currentServiceKey: String = ""

        fun getInstance() = instance
    }

    /**
     * Receives blockId, the loader's unique key, the block type (0 when the cached data is null)
     * and the loaded data, and is called only after a load finishes with state 0.
     */
    var stateCallback: Function4<String, String, Int, Any?, Unit>? = null

    // serviceKey -> (uniqueKey -> BlockCacheModel)
    private val blockCaches = HashMap<String, HashMap<String, BlockCacheModel>>()

    //刷新缓存的信息
    fun refreshCacheData( serviceKey: String, roomData: BlockCacheModel?, callback: IDataLoaderCallback, scope: CoroutineScope, defaultState: Int = 0,
            strategy: LoaderStrategy = LoaderStrategy.NORMAL)
    {
        Logger.b("enterroom", "refreshCacheData, id = ${roomData?.blockId}")
        val currentData = roomData?.data ?: return
        // The loader is not stored anywhere, so its results reach only the given callback and
        // never the cache.
        val dataLoader = BlockDataLoaderFactory.createLoader(roomData.blockId, currentData.type, roomData?.data, serviceKey, strategy) ?: return

        dataLoader.setScope(scope)
        if (dataLoader is FundingBlockDataLoader) {
            // Only funding loaders take defaultState as their starting funding state, and other
            // types ignore it.
            dataLoader.setFundingState(defaultState)
        }
        dataLoader.setCallback(callback)
    }

    /**
     * Loader 加载结束后更新【BlockCacheModel】的状态与数据，加载成功时通过 stateCallback 通知
     */
    private fun notifyLoaderFinish(
            serviceKey: String,
            blockId: String,
            state: Int,
            blockDataLoader: AbstractBlockDataLoader<*>,
            data: Any?)
    {
        // A missing service map, for example after removeServiceCache, or an unknown unique key
        // just returns.
        val cacheModel = blockCaches[serviceKey]?.get(blockDataLoader.getUniqueKey()) ?: return
        Logger.b(
                "DataService",
                "BlockDataLoaderManager, cache loader finish, start to notify -  $blockId, "
                        + "$cacheModel, type = ${cacheModel.blockType}, old state = ${cacheModel.state}, new state = $state, $this"
        )
        // A repeated report of the same state is dropped, so neither the data nor stateCallback is
        // touched twice.
        if (cacheModel.state == state) {
            return
        }
        cacheModel.state = state

        if (cacheModel.state == 0) {
            // Null data counts as type 1 here. If a non-null payload has the wrong class, the as?
            // cast yields null, and that null overwrites the stored detail.
            when (cacheModel.data?.type ?: 1) {
                1 -> {
                    if (data != null) {
                        cacheModel.data?.catHouseDetail =
                                (data as? CatHouseDetail)
                    }
                }
                2, 3 -> {
                    if (data != null) {
                        cacheModel.data?.feedDetail =
                                (data as? PetUserFeedDetail)
                    }
                }
                4 -> {
                    if (data != null) {
                        cacheModel.data?.fundingDetail = (data as? PetUserFundingDetail)
                    }
                }
                else -> {
                    // Unknown types store no payload and only copy the state into
                    // lastNotifyUIState.
                    cacheModel.lastNotifyUIState = cacheModel.state
                }
            }

            val function = stateCallback
            // Invoked on every state-0 finish for any type, even when data is null.
            function?.invoke(blockId, blockDataLoader.getUniqueKey(), cacheModel.data?.type ?: 0, data)
        }
    }

    /**
     * 把传入的 BlockRoomData 同步到缓存中，需要时创建 Loader 加载数据
     * 返回缓存中对应的数据
     */
    fun syncRoomData( serviceKey: String, roomData: BlockRoomData?, scope: CoroutineScope ): BlockRoomData? {
        if (roomData == null) {
            return null
        }
        var resultData: BlockRoomData? = roomData
        val uniqueKey = roomData.uniqueKey

        // 该服务还没有缓存时，新建一个
        val serviceCaches = blockCaches[serviceKey] ?: HashMap<String, BlockCacheModel>().also {
            blockCaches[serviceKey] = it
        }

        var cacheModel = serviceCaches[uniqueKey]

        // 缓存中已有时，把传入的静态配置拷贝到缓存的数据中
        if (cacheModel != null) {
            // An existing entry wins: the cached object is returned, and only the static room
            // fields of the incoming roomData are copied onto it.
            resultData = cacheModel.data
            resultData?.copyStaticRoomData(roomData)
        } else {
            // 缓存里面没有对应的model时新建
            val dataLoaderCache = BlockCacheModel()
            // The incoming list on roomData is replaced by a new ArrayList, which appendMessages
            // fills from the old list.
            roomData.messageList?.also {
                roomData.messageList = ArrayList()
                CatHouseChatManager.appendMessages(roomData.messageList!!, it)
            }
            dataLoaderCache.also {
                it.serviceKey = serviceKey
                it.data = roomData
                it.blockId = roomData.localBlockId
                it.blockType = roomData.type
                roomData.messageList?.also { messageList ->
                    it.messagePageSize = messageList.size
                    if (it.messagePageSize < DEFAULT_MESSAGE_PAGE_SIZE) {
                        it.messagePageSize = DEFAULT_MESSAGE_PAGE_SIZE
                    }
                }
            }
            Logger.b("DataService", "default message page size = ${dataLoaderCache.messagePageSize}")
            // 添加到缓存中
            serviceCaches[uniqueKey] = dataLoaderCache
            cacheModel = dataLoaderCache
        }

        // States 1 and 3 start a load. Once a loader exists the entry becomes 2, so another sync
        // during loading creates no second loader. If the factory returns null, the state is left
        // unchanged and the next sync tries again.
        when (cacheModel.state) {
            3, 1 -> {
                // 创建Loader加载数据，并以本Manager作为回调
                val blockDataLoader =
                        BlockDataLoaderFactory.createLoader(
                                cacheModel.blockId,
                                roomData.type,
                                cacheModel.data,
                                serviceKey
                        )
                // The loader takes the cached blockId but the incoming roomData.type, and uses the
                // default NORMAL strategy.
                if (blockDataLoader != null) {
                    // Needed because notifyLoaderFinish finds the cache entry by the loader's
                    // getUniqueKey.
                    blockDataLoader.setUniqueKey(uniqueKey)
                    blockDataLoader.setScope(scope)
                    blockDataLoader.setCallback(this)
                    cacheModel.state = 2
                }
            }
            else -> {
                // 其他状态不需要重新加载
            }
        }
        // Returns the cached object for a known key, and otherwise the incoming roomData, which is
        // now stored in the cache.
        return resultData
    }

    /** Loader 加载结束后的回调 */
    override fun onLoadFinish(serviceKey: String,blockId: String, state: Int, blockDataLoader: AbstractBlockDataLoader<*>, data: Any?) {
        notifyLoaderFinish(serviceKey,blockId, state, blockDataLoader, data)
    }

    /**获取全部服务的缓存**/
    fun getBlockCaches(): HashMap<String, HashMap<String, BlockCacheModel>> {
        // Returns the live map itself, so changes made by callers change the cache.
        return blockCaches
    }

    /**获取某一个服务的缓存**/
    fun getServiceCaches(serviceKey: String): HashMap<String, BlockCacheModel>? {
        return blockCaches[serviceKey]
    }

    /**
     * id is the unique key used by syncRoomData, not the block id.
     */
    fun getCacheModel(serviceKey: String, id: String): BlockCacheModel? {
        return blockCaches[serviceKey]?.get(id)
    }

    /**
     * Loaders still running for this service later find no map in notifyLoaderFinish, and their
     * results are dropped.
     */
    fun removeServiceCache(serviceKey: String) {
        blockCaches.remove(serviceKey)
    }

    /**
     * Has the same effect as assigning stateCallback directly.
     */
    fun setStateCallback2(callback: Function4<String, String, Int, Any?, Unit>) { this.stateCallback = callback }
}
