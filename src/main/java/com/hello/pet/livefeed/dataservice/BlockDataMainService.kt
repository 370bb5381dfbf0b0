/*
 * Serves a paged list of live rooms to the UI and tracks the one room the user is currently in.
 * Pages come from one of two preload requests, chosen by serviceType. They pass through the shared
 * BlockDataLoaderManager to become cached room models, stored under this instance's random
 * serviceKey and listed in blockRoomDataList. fetchRoomData makes a room current, so loader
 * finishes and chat socket messages for that room reach blockCallback; for type 1 rooms it also
 * queues enter and leave messages through BlockMessageSender. release supplies the context and
 * reads the user and device ids, callbacks are posted to the main thread on the instance's scope,
 * and dispose cancels that scope.
 */
package com.hello.pet.livefeed.dataservice

import android.content.Context
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.chat.BlockMessageSender
import com.hello.pet.livefeed.dataservice.chat.CatHouseChatManager
import com.hello.pet.livefeed.dataservice.chat.ICatHouseChatMessage
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.dataloader.core.LoaderStrategy
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.GoPositionStatus
import com.hello.pet.livefeed.feed.PetFeedManager
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.BlockPreloadListRequest
import com.hello.pet.livefeed.repo.request.CatHouseAudioMuteRequest
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.livefeed.repo.request.CatHouseStreamLinkRequest
import com.hello.pet.livefeed.repo.request.CatHouseSubscribeRequest
import com.hello.pet.livefeed.repo.request.PetCloseStockFoodRequest
import com.hello.pet.livefeed.repo.request.ReportWatchedRequest
import com.hello.pet.livefeed.repo.request.SubscribePreloadListRequest
import com.hello.pet.support.scope.PetScope
import com.hello.pet.support.utils.PetAppUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.withIO
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.pet.circle.main.upload.FileUploader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

/**
 * pageSize is sent as the request size and drives the page arithmetic in getPositionStatus;
 * serviceType 1 selects the subscription preload list, and any other value selects the block
 * preload list with user, device and cat house filters.
 */
class BlockDataMainService(

    private val pageSize: Int,

    private val liveCacheSize: Int,

    internal val serviceType: Int) : IBlockDataService, ICatHouseChatMessage {

    /**
     * Network client shared by every request below; results are read through withIO inside scope
     * coroutines or through blocking execute calls inside queued sender tasks.
     */
    internal val liveFeedService = PetLiveFeedNetClient.getService()

    /**
     * Application context, set only by release; sendBlockMessage reports false and the login
     * observer does nothing while it is still null.
     */
    private var context: Context? = null

    /**
     * Receiver for the current room's sub-data; replaced on each fetchRoomData and cleared by
     * dispose, so pushes for an earlier room stop once another room is entered.
     */
    internal var blockCallback: ((PetRoomSubDataType, Any) -> Unit)? = null

    /**
     * Position last accepted by getPositionStatus; reset to 0 when page 1 loads successfully.
     */
    private  var selectedPosition: Int = 0

    /**
     * Room most recently passed to fetchRoomData.
     */
    private var currentRoom: BlockRoomData? = null

    /**
     * Type of the current room; leaveBlock sends a leave message only when it is 1.
     */
    private var currentBlockType: Int = 0

    /**
     * Holds the businessId for rooms whose type is not 1 and the catHouseId for type 1 rooms;
     * loader finishes and chat messages are matched against it.
     */
    private var currentBlockId: String = ""

    internal var userId: String = ""

    internal var deviceId: String = ""

    /**
     * Last page loaded successfully; observeRoomList asks for the page after it, so a failed load
     * leaves it unchanged and the same page is requested again next time.
     */
    private var curPage: Int = 1

    private var prefixMap: HashMap<String, String>? = null

    /**
     * Ordered room models that UI positions index into; loadNextPage appends to it on real
     * requests and loadRoomsByFilter replaces its contents.
     */
    private val blockRoomDataList: ArrayList<BlockRoomData> = ArrayList()

    private val loaderManager: BlockDataLoaderManager = BlockDataLoaderManager.getInstance()

    private val chatManager = CatHouseChatManager.getInstance()

    /**
     * Written from the main thread and read by the load entry points, which refuse to start a
     * second request while it is LOADING.
     */
    @Volatile
    internal var loadingState = PetLoadingState.SUCCESS

    /**
     * Random per instance, so two services sharing the loader manager and the static notify map
     * keep separate cache entries and flags.
     */
    private val serviceKey =  UUID.randomUUID().toString()

    /**
     * Owns every coroutine this service starts, including the main-thread posts from
     * runOnUIThread, so cancelling it in dispose drops pending callbacks too.
     */
    private val scope: PetScope = PetScope()

    protected val accountService: IAccountService? by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }

    /**
     * Assigned in init and unregistered in dispose; it re-reads the ids after a login or logout.
     */
    private lateinit var loginObserver: IAccountService.Observer

    init {
        // Registers this instance in the static notify map with the flag cleared, so
        // isBlockWillChanged starts out false for it.
        blockNotifyMap[serviceKey] = false
        // The shared loader manager reports finishes for any block. Only the block matching
        // currentBlockId is forwarded, as DATA_CHANGE (FAILED without data), and only when the
        // cache holds data. The cache is read before hopping to the main thread.
        loaderManager.setStateCallback2 { blockId, mapKey, state, dataType ->
            Logger.debug(TAG, "【Loader】-  finish callback = $blockId, $state，current block = $currentBlockId")
            // The cache is looked up by mapKey while the match is on blockId; if the cache has no
            // data, nothing is forwarded even when the ids match.
            val cache = loaderManager.getCacheModel(serviceKey, mapKey)
            if (currentBlockId == blockId) {
                runOnUIThread {
                    val type = if (dataType == null) PetRoomSubDataType.FAILED else PetRoomSubDataType.DATA_CHANGE
                    val roomData = cache?.data ?: return@runOnUIThread
                    blockCallback?.invoke(type, roomData)
                }
            }
        }

        // Only login success and logout are acted on, and only once release has stored a context;
        // init then reloads userId, deviceId and the loader manager's currentServiceKey.
        loginObserver = object : IAccountService.Observer {
            override fun onLoginCancel() {
            }

            override fun onLoginFailure() {
            }

            override fun onLoginSuccess() {
                context?.let { init(it) }
            }

            override fun onLogout() {
                context?.let { init(it) }
            }
        }

        accountService?.registerObserver(loginObserver)

        // Registers for chat socket messages, which arrive in onMessage; dispose removes the
        // registration.
        chatManager.addCallback(this)
    }

    private fun handleRoomData(data: BlockRoomData) {

    }

    /**
     * Sets LOADING synchronously before launching, so a second entry point called at once sees the
     * guard. With isRealRequest, each preview is passed through syncRoomData, nulls are dropped
     * and the survivors are appended to blockRoomDataList; otherwise the raw previews are handed
     * back and the caller syncs them. State and callback are always delivered on the main thread.
     */
    private fun loadNextPage(loadPageIndex: Int, map: HashMap<String, String>,
                             isRealRequest: Boolean, callback: (PetLoadingState, List<BlockRoomData>?) -> Unit) {
        loadingState = PetLoadingState.LOADING
        scope.launch {
            // Service type 1 sends only size and page; every other type also sends user and device
            // ids and an optional catHouseId filter taken from the map.
            val result = if (getServiceType() == 1) {
                val request = SubscribePreloadListRequest().apply {
                    size = getPageSize()
                    curPage = loadPageIndex
                }
                liveFeedService.subscribePreloadList(request).withIO()
            } else {
                val request = BlockPreloadListRequest().apply {
                    userId = this@BlockDataMainService.userId
                    size = getPageSize()
                    deviceId = this@BlockDataMainService.deviceId
                    val catId = map["catHouseId"]
                    // A missing or empty catHouseId in the map leaves the request field untouched.
                    if (!catId.isNullOrEmpty()) {
                        catHouseId = catId
                    }
                    curPage = loadPageIndex
                }
                liveFeedService.blockPreloadList(request).withIO()
            }

            Logger.debug(TAG, "new fetchBlockPreloadList, type = ${getServiceType()} result = ${result.isSuccess}" )
            Logger.debug(TAG, "result = ${result.data}, ${result.data?.javaClass}")
            Logger.debug(TAG , "result class = ${result.data?.javaClass}")
            val list: ArrayList<BlockRoomData> = ArrayList()
            if (result.isSuccess) {
                result.data?.let {
                    if (isRealRequest){
                        it.forEach { preview ->
                            val model = loaderManager.syncRoomData(serviceKey, preview, scope) ?: return@forEach
                            list.add(model)
                        }
                    } else {
                        list.addAll(it)
                    }
                }

                if (list.isNotEmpty() && isRealRequest) {
                    blockRoomDataList.addAll(list)
                }

                // Loading page 1 rewinds paging and selection; any later page becomes curPage,
                // e.g. observeRoomList with curPage 3 requests page 4 and stores 4 on success.
                if (loadPageIndex <= 1) {
                    curPage = 1
                    selectedPosition = 0
                }else {
                    curPage = loadPageIndex
                }
                runOnUIThread  {
                    loadingState = PetLoadingState.SUCCESS
                    callback(loadingState , list)
                }

            }else {
                runOnUIThread {
                    loadingState = PetLoadingState.ERROR
                    callback(loadingState , null)
                }
            }

        }
    }

    /**
     * Does nothing when the room has no cache model. Otherwise it starts an ENTER_BLOCK refresh
     * whose finish is handed to EnterBlockRefreshAction on the main thread. When the model's state
     * is 4, it also pushes the cached data at once under every PetRoomSubDataType.
     */
    private  fun refreshCacheDataByEnterBlock(room: BlockRoomData, model: BlockCacheModel? ,
                                              callback: ((PetRoomSubDataType , Any) -> Unit)?) {
        if (model != null){
            Logger.debug(TAG , "${model.lastNotifyUIState}, ${model.state}")

            model.data?.apply {
                // Reset to -1 on entry; onMessage writes the socket-reported online count into it
                // on onopen and outCatHouse messages.
                onlineMumberUpdateByTcp = -1
            }

            loaderManager.refreshCacheData(serviceKey,model,
                object : IDataLoaderCallback {
                    override fun onLoadFinish(serviceKey: String, blockId: String, state: Int,
                                              loader: AbstractBlockDataLoader<*>, dataType: Any?) {
                        Logger.debug(TAG, "enter block refresh data, block id = $blockId, data type = $dataType")
                        runOnUIThread(EnterBlockRefreshAction(dataType, callback, room))
                    }
                }, scope, 0, LoaderStrategy.ENTER_BLOCK

            )

            if (model.state == 4){
                Logger.debug(TAG , "enter room = ${room.catHouseId}, callback ${model.data}")
                runOnUIThread {
                    val roomData = model.data ?: return@runOnUIThread
                    // Invokes the callback once per enum value, each time with the same room data
                    // object.
                    PetRoomSubDataType.values().forEach { callback?.invoke(it, roomData) }
                }
                return
            }
            Logger.debug(TAG, "enter room finis id = ${room.localBlockId}")
        }
    }

    /**
     * Filters by service type before reporting: service 2 skips type 1 rooms, and service 1
     * reports only stream type 2. For example serviceType 1 with streamType 1 returns early, while
     * serviceType 2 with blockType 0 reports. The request is sent without waiting for, or reading,
     * its result.
     */
    private fun reportedWatch(businessId: String, blockType: Int, advertType: Int, streamType: Int) {
        Logger.debug(TAG, "reportedWatch, serviceType = $serviceType, id = $businessId, blockType = $blockType, streamType = $streamType")
        if (serviceType == 2 && blockType == 1) return
        if (serviceType == 1 && streamType != 2) return
        Logger.debug(TAG, "reportedWatch, check success, start to report， id = $businessId")
        val request = ReportWatchedRequest().apply {
            this.userId = this@BlockDataMainService.userId
            this.deviceId = this@BlockDataMainService.deviceId
            this.blockType = blockType
            this.businessId = businessId
            this.advertType = advertType
            this.streamType = streamType
        }
        scope.launch {
            liveFeedService.reportWatched(request).withIO()
        }
    }

    /**
     * Queues a type 4 message keyed by the cat house id. A failed or throwing send is swallowed,
     * and the continuation runs afterwards either way, so entering the room does not depend on the
     * server accepting the message.
     */
    private fun sendEnterCatHouseMessage(catHouseId: String, catHouseName: String?, function: () -> Unit) {
        BlockMessageSender.getInstance().enqueue(catHouseId , 4) {
            try {
                val request = CatHouseSendMessageRequest(catHouseId, 4).apply {
                    userId = this@BlockDataMainService.userId
                    deviceId = this@BlockDataMainService.deviceId
                }
                val response = liveFeedService.catHouseSendMessage(request).execute()
                Logger.debug(TAG, "sendEnterCatHouseMessage $catHouseName success = $catHouseId, ${response.isSuccessful}")
            } catch (e: Exception) {
            }
            function()
        }
    }

    private fun checkBlockRoomList(list: List<BlockRoomData>?) {
        if (blockRoomDataList.size > 0) return
        if (list?.isEmpty() == true) {

        }
    }

    /**
     * Posts onto scope with the main dispatcher; after dispose cancels the scope, posted work no
     * longer runs.
     */
    internal fun runOnUIThread(function: () -> Unit) {
        scope.launch(Dispatchers.Main) {
            function()
        }
    }

    /**
     * Queued on BlockMessageSender under the request's cat house id and type, with a blocking
     * execute inside the task. The callback gets the HTTP success flag, or false on any exception,
     * and always on the main thread.
     */
    private fun doSendMessage(request: CatHouseSendMessageRequest, callback: (Boolean) -> Unit) {
       BlockMessageSender.getInstance().enqueue(request.catHouseId, request.type) {
            try {
                val response = liveFeedService.catHouseSendMessage(request).execute()
                Logger.debug(TAG, "doSendMessage success = $currentBlockId, ${response.isSuccessful}")
                runOnUIThread {
                    callback(response.isSuccessful)
                }
            } catch (e : Exception) {
                runOnUIThread {
                    callback(false)
                }
            }
        }
    }

    fun getPageSize(): Int {
        return pageSize
    }

    /**
     * Accepts positions inside the list, records them and recomputes curPage. It asks for the next
     * page when within the last two items. With pageSize 10 and 20 rooms, position 18 gives
     * curPage 2 and TRIGGER_NEXT_PAGE, position 17 gives OK, and 20 or -1 give OUT_RANGE.
     */
    override fun getPositionStatus(position: Int): GoPositionStatus {
        return if (position >= 0 && position < blockRoomDataList.size) {
            Logger.debug(TAG, "goto- goByPosition, service type = $serviceKey, pos = $position")
            selectedPosition = position
            curPage = position / pageSize + 1
            if (selectedPosition >= blockRoomDataList.size - 2) {
                GoPositionStatus.TRIGGER_NEXT_PAGE
            } else {
                GoPositionStatus.OK
            }
        } else {
            GoPositionStatus.OUT_RANGE
        }
    }

    /**
     * The position must index blockRoomDataList; ArrayList throws for anything outside it, so
     * callers check with getPositionStatus first.
     */
    override fun fetchSubData(position: Int, callback: ((PetRoomSubDataType, Any) -> Unit)?) {
        val model = blockRoomDataList[position]
        fetchRoomData(model, callback)
    }

    /**
     * With no stored login GUID the user id is empty; otherwise it is read from the shared
     * preference file. The same value is written to the loader manager's static currentServiceKey,
     * which every instance shares.
     */
    override fun init(context: Context) {
        val userGuid = DBAccessor.getInstance().getLoginDao().getUserGUID()
        if (userGuid.isNullOrEmpty()) {
            userId = ""
        } else {
            val sp = SPHandle.getInstance(context, "sp_miaowa_shareinfo")
            val userid = sp?.getString("key_miaowa_id") ?: ""
            userId = userid
        }

        BlockDataLoaderManager.currentServiceKey = userId

        deviceId = PetAppUtils.getAppDeviceId(context) ?: ""
        Logger.debug(TAG, "app device id = $deviceId, userguid = $userGuid, pet userid = $userId")
    }

    /**
     * Loads page 1 as a real request, so the synced rooms are appended to blockRoomDataList and
     * paging is rewound. While a load is in flight, the caller gets an immediate LOADING with a
     * null list and no request is made.
     */
    override fun loadRoomsWithFilter(context: Context,
                                              map: HashMap<String, String>,
                                              callback: (PetLoadingState, List<BlockRoomData>?) -> Unit) {
        if (loadingState == PetLoadingState.LOADING){
            runOnUIThread {
                callback(PetLoadingState.LOADING , null)
            }
            return
        }

        prefixMap = map
        Logger.debug(TAG, "my user id = $userId, deviceId = $deviceId")

        loadNextPage(1, map, true, callback)

    }

    /**
     * Delegates with an empty filter map, so the block preload request carries no catHouseId.
     */
    override fun startLoadBlockData(
        context: Context, callback: (PetLoadingState, List<BlockRoomData>?) -> Unit) {
        Logger.debug(TAG, "startLoadBlockData , $serviceType")
        val newMap = HashMap<String, String>()
        loadRoomsWithFilter(context, newMap, callback)
    }

    /**
     * Only messages for currentBlockId are used. On the main thread each split part is combined
     * into the cached message list and classified; only plain, non-combined chat messages are
     * added to that list. Messages whose socket type matches no branch get a null type and are
     * dropped, as are parts that combineMessage returns as null.
     */
    override fun onMessage(rawMsg: BlockChatMessageItemData) {
        if (currentBlockId != rawMsg.catHouseId){
            Logger.debug(TAG, "onNewMessage id mismatch current =${rawMsg.message} " +
                    "$currentBlockId, catHouseId = ${rawMsg.catHouseId}, $serviceType, $blockCallback")
            return
        }
        runOnUIThread {
            val cache = loaderManager.getCacheModel(serviceKey,rawMsg.catHouseId) ?: return@runOnUIThread

            cache.data?.apply {
                val list = messageList ?: ArrayList()
                CatHouseChatManager.splitMessage(rawMsg).forEach {
                    val message = CatHouseChatManager.combineMessage(list, it, true) ?: return@forEach
                    var type: PetRoomSubDataType? = null
                    // Message type 1 or socket type message counts as chat; a combined message is
                    // pushed as USER_CHAT_DATA_COMBINE without growing the list.
                    if (message.messageType == 1 || message.sockettype == "message") {
                        if (message.isCombineMessage) {
                            type = PetRoomSubDataType.USER_CHAT_DATA_COMBINE
                        } else {
                            type = PetRoomSubDataType.USER_CHAT_DATA
                            list.add(message)
                        }
                    } else if (message.sockettype == "onopen") {
                        type = PetRoomSubDataType.USER_ONOPEN
                        onlineMumberUpdateByTcp = message.onlineUser
                    } else if (message.sockettype == "emptyPlatePrompt") {
                        type = PetRoomSubDataType.USER_EMPTYPLATE
                    } else if (message.sockettype == "outCatHouse") {
                        type = PetRoomSubDataType.USER_OUTHOUSE
                        onlineMumberUpdateByTcp = message.onlineUser
                    }
                    Logger.debug( "chat", "tcp new message callback 2 ui = ${message.message}, " +
                            "nick name ${message.nickname}, isCombine = ${message.isCombineMessage} ,type = $type")

                    type ?: return@forEach
                    blockCallback?.invoke(type, message)
                }
            }
        }
    }

    /**
     * Returns without a callback when the room is null or has no cache; otherwise it refreshes
     * that cache with the given refresh type and lets RefreshLoaderCallback report back.
     */
    override fun refresh(
        data: BlockRoomData?, refreshType: Int ,
        callback: (PetLoadingState , BlockRoomData) -> Unit
    ) {
        Logger.debug(TAG, "refresh room ${data?.catHouseName}")
        if (data == null) return
        val cache = loaderManager.getCacheModel(serviceKey,data.uniqueKey) ?: return

        loaderManager.refreshCacheData(serviceKey, cache, RefreshLoaderCallback(callback, data, this), scope , refreshType)

    }

    /**
     * Makes the room current: it leaves the previous room, records type, callback and id, reports
     * the watch, then refreshes the cache. For type 1 the refresh runs only after the enter
     * message has been attempted.
     */
    override fun fetchRoomData(room: BlockRoomData? ,
                            callback: ((PetRoomSubDataType, Any) -> Unit)?) {
        Logger.debug(TAG, "goto- enter block ${room?.catHouseName}, service type = $serviceType, stream type = ${room?.streamType}")

        PetFeedManager.instance.init(userId)

        room ?: return
        // Re-entering the cat house that is already current is ignored unless
        // notifyBlockRoomWillChange or loadRoomsByFilter set this instance's flag since the last
        // entry.
        if (room.type == 1 && currentBlockId == room.localBlockId) {
            if (!isBlockWillChanged(serviceKey)){
                Logger.debug(TAG, "enterBlock, isBlockWillChanged = ${isBlockWillChanged(serviceKey)}, ignore")
                return
            }
        }

        // Clears the flag so a repeated entry of this room is ignored until the next change
        // notice.
        blockNotifyMap[serviceKey] = false

        // Must run before currentBlockType and currentBlockId are overwritten, because leaveBlock
        // reads them to decide whether to send a leave message for the previous room.
        leaveBlock(currentBlockId, true)

        currentBlockType = room.type
        blockCallback = callback

        val advertisementType = room.advert?.advertType ?: 0
        currentRoom = room
        reportedWatch(room.businessId, room.type, advertisementType, room.streamType)

        val cache = loaderManager.getCacheModel(serviceKey, room.uniqueKey)

        if (room.type != 1) {
            currentBlockId = room.businessId
            refreshCacheDataByEnterBlock(room, cache, callback)
        } else {
            currentBlockId = room.catHouseId
            sendEnterCatHouseMessage(room.catHouseId, room.catHouseName) {
                refreshCacheDataByEnterBlock(room , cache , callback)
            }
        }

        Logger.debug(TAG,"enter room = catHouseId = ${room.catHouseId}, businessId = ${room.businessId}, blockType = ${room.type}," +
                " serviceKey = $serviceKey, currentBlockId = $currentBlockId, roomModel = $cache")
    }

    /**
     * Without a context the callback gets false at once. An image or voice path naming an existing
     * file is uploaded first and replaced by the returned path before sending; a missing file or
     * no path sends the request as is. When both paths are set, the voice file is the one
     * uploaded.
     */
    override fun sendBlockMessage(request: CatHouseSendMessageRequest, callback: (Boolean) -> Unit) {
        val appContext = context
        if (appContext == null) {
            callback(false)
            return
        }

        var file: File? = null
        var isImage = false
        if (!request.imgPath.isNullOrEmpty()) {
            file = File(request.imgPath)
            isImage = true
        }

        if (!request.voicePath.isNullOrEmpty()) {
            file = File(request.voicePath)
        }

        request.apply {
            userId = this@BlockDataMainService.userId
            deviceId = this@BlockDataMainService.deviceId
        }

        if (file != null && file.exists()) {
            FileUploader.uploadFile(appContext, "pet-moments", file.path, object : UploadStateListener {
                override fun onProgress(current: Long, total: Long, percent: Int) {

                }
                override fun onUploadComplete(task: OSSAsyncTask<PutObjectResult>?) {

                }

                // An upload failure never sends the message; the callback gets false on the main
                // thread.
                override fun onUploadFailure(e: Exception) {
                    runOnUIThread {
                        callback(false)
                    }
                }

                override fun onUploadResult(path: String) {
                    if (isImage) request.imgPath = path else request.voicePath = path
                    doSendMessage(request, callback)
                }

            })
        } else {
            doSendMessage(request, callback)
        }
    }

    /**
     * Works only when the house has a cache model. On success it sets isSubscribe from data equal
     * to 1 and passes the data, or 0 when it is null, to the callback. A failed request produces
     * no callback.
     */
    override fun requestRoomInfo(houseID: String , callback: (Any) -> Unit) {
        val cache = loaderManager.getCacheModel(serviceKey,houseID)
        cache?.apply {
            scope.launch {
                val request = CatHouseSubscribeRequest().apply {
                    cathouseid = houseID
                }
                val response = liveFeedService.catHouseSubscribe(request).withIO()
                if (response.isSuccess) {
                    cache.data?.catHouseDetail?.apply {
                        isSubscribe = response.data == 1
                    }
                    runOnUIThread {
                        callback(response.data ?: 0)
                    }
                }
            }
        }

    }

    /**
     * Updates the count locally without a network call: a subscribeCount of 5 becomes 6 and the
     * callback gets true and 6. With no catHouseDetail the callback gets true and 0; with no cache
     * or data there is no callback.
     */
    override fun catSubscribe(houseID: String, callback: (Boolean, Int) -> Unit) {
        val cache = loaderManager.getCacheModel(serviceKey , houseID)
        cache?.apply {
            data?.apply {
                var subscribeCount = 0
                catHouseDetail?.apply {
                    subscribeCount = this.subscribeCount + 1
                    this.subscribeCount = subscribeCount
                }
                runOnUIThread { callback(true, subscribeCount) }
            }
        }
    }
    
    /**
     * Sends a type 5 leave message only when the current room is type 1 and has a non-empty id;
     * with checkBlockId the key must also equal currentBlockId. The id is copied before queueing,
     * so a later room change does not alter the message. Send errors are swallowed.
     */
    override fun leaveBlock(cacheKey: String?, checkBlockId: Boolean) {
        if (cacheKey != null && currentBlockType == 1) {
            if (checkBlockId && cacheKey != currentBlockId) return
            if (currentBlockId.isNullOrEmpty()) return
            val blockId = currentBlockId
            BlockMessageSender.getInstance().enqueue(cacheKey , 5) {
                try {
                    val request = CatHouseSendMessageRequest(blockId, 5).apply {
                        userId = this@BlockDataMainService.userId
                        deviceId = this@BlockDataMainService.deviceId
                    }
                    val response = liveFeedService.catHouseSendMessage(request).execute()
                    Logger.debug(TAG, "sendEnterCatHouseMessage leave block room success = $blockId, ${response.isSuccessful}")
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Fetches page 1 without syncing, then on the main thread clears blockRoomDataList, syncs each
     * returned room and stores the result, so the list is replaced rather than appended. It also
     * sets this instance's change flag, so the next fetchRoomData for the current cat house is not
     * ignored.
     */
    override fun loadRoomsByFilter(map: HashMap<String, String>?,
                            callback: (PetLoadingState, List<BlockRoomData>?) -> Unit) {
        if (loadingState == PetLoadingState.LOADING){
            runOnUIThread {
                callback(PetLoadingState.LOADING , null)
            }
            return
        }

        Logger.debug(TAG, "refresh all $serviceType")
        blockNotifyMap[serviceKey] = true
        loadNextPage(1 , map ?: HashMap() , false ,
            callback = { state , append ->
                Logger.debug("DataService", "refreshAll state = $state, append = $append")
                if (state == PetLoadingState.SUCCESS) {
                    blockRoomDataList.clear()
                    loaderManager.getServiceCaches(serviceKey)

                    // A successful response with a null list clears the rooms but never invokes
                    // the callback.
                    if (append != null) {
                        val freshList = ArrayList<BlockRoomData>()
                        append.forEach {
                            val model = loaderManager.syncRoomData(serviceKey,it, scope) ?: return@forEach
                            freshList.add(model)
                        }

                        blockRoomDataList.addAll(freshList)
                        runOnUIThread {
                            callback(state ,freshList)
                        }
                    }
                }else {
                    runOnUIThread {
                        callback(state , null)
                    }
                }
            })
    }

    /**
     * Starts the message sender, keeps the application context rather than the caller's, and uses
     * it to initialise the chat manager and the user and device ids.
     */
    override fun release(c: Context) {
        Logger.debug(TAG, "init data service = $c")

        BlockMessageSender.getInstance().start()

        context = c.applicationContext
        chatManager.init(context!!)
        init(context!!)
    }

    /**
     * Requests the page after curPage as a real request, appending its rooms; while a load is
     * running it only answers LOADING with a null list.
     */
    override fun observeRoomList(callback: (PetLoadingState, List<BlockRoomData>?) -> Unit) {
        if (loadingState == PetLoadingState.LOADING){
            runOnUIThread {
                callback(PetLoadingState.LOADING , null)
            }
            return
        }
        loadNextPage(curPage + 1, HashMap() , true ,callback)
    }

    /**
     * A cache whose msgUpdateState is 2 gets an immediate empty SUCCESS. Otherwise, with cached
     * room data, the load is handed to the six-argument loadMoreBlockChatMessage inside scope, and
     * a null result list is turned into an empty one. With no cache or data there is no callback.
     */
    override fun loadMoreBlockChatMessage(data: BlockRoomData?,
                                          callback: (PetLoadingState, List<BlockChatMessageItemData>) -> Unit) {
        data ?: return
        val cache = loaderManager.getCacheModel(serviceKey, data.uniqueKey)
        if (cache?.msgUpdateState == 2) {
            runOnUIThread {
                callback(PetLoadingState.SUCCESS , ArrayList<BlockChatMessageItemData>())
            }
            return
        }

        cache?.data?.run {
            val catHouseId = this.catHouseId
            val msgPageSize = cache.messagePageSize
            scope.launch {
                loadMoreBlockChatMessage(this@run, cache, catHouseId, msgPageSize, this@BlockDataMainService) { state, list ->
                    callback(state, list ?: ArrayList())
                }
            }
        }
    }

    /**
     * Delegates to loadRoomsByFilter with no filter, so it reloads page 1 and replaces the room
     * list.
     */
    override fun unobserveRoomList(callback: (PetLoadingState, List<BlockRoomData>?) -> Unit) {
        loadRoomsByFilter(null, callback)
    }

    /**
     * Only runs when the house is cached; on success it sets stockFoodsFlag to 0 in the cached
     * detail and passes the whole response to the callback, and on failure there is no callback.
     */
    override fun closeStockFood(houseID: String, callback: (Any) -> Unit) {
        val cache = loaderManager.getCacheModel(serviceKey , houseID)
        cache?.apply {
            scope.launch {
                val request = PetCloseStockFoodRequest().apply {
                    catHouseId = houseID
                    userId = this@BlockDataMainService.userId
                }

                val re2 = liveFeedService.petCloseStockFood(request).withIO()
                if (re2.isSuccess) {
                    data?.catHouseDetail?.liteInfo?.apply {
                        stockFoodsFlag = 0
                    }
                    runOnUIThread {
                        callback(re2)
                    }
                }
            }
        }
    }

    /**
     * Sends the cached streamIndex and, on success, advances the stored index by one, so calls
     * starting at 0 send 0, then 1, and so on. The callback gets the success flag and the returned
     * data, or an empty string. Without a cache or data there is no callback.
     */
    override fun switchCatHouseCamera(houseID: String, callback: (Boolean , String) -> Unit) {
        val cache = loaderManager.getCacheModel(serviceKey , houseID) ?: return
        val data = cache.data ?: return
        var index = data.streamIndex
        scope.launch {
            val re = liveFeedService.catHouseStreamLink(
                CatHouseStreamLinkRequest(data.catHouseId, index)
            ).withIO()

            runOnUIThread {
                callback(re.isSuccess, re.data ?: "")
            }

            if (re.isSuccess) {
                data.streamIndex = index + 1
            }
        }
    }

    /**
     * Stores the choice in default preferences, then marks every cached type 1 room with the mute
     * value and state 4, the state that refreshCacheDataByEnterBlock answers by pushing all cached
     * sub-data. The callback receives the raw response whether or not the request succeeded.
     */
    override fun setMuted(mute: Boolean , callback: (Any) -> Unit) {
        SPHandle.getDefault(context).putBoolean("pet_live_audio_mute_key", mute)
        loaderManager.getServiceCaches(serviceKey)?.forEach {
            if (it.value.blockType == 1) {
                it.value.apply {
                    data?.catHouseDetail?.liteInfo?.isMuted = mute
                    state = 4
                }
            }
        }
        scope.launch {
            val re = liveFeedService.catHouseAudioMute(
                CatHouseAudioMuteRequest().apply { this.mute = mute }
            ).withIO()
            if (re.isSuccess) {

            }

            runOnUIThread { callback(re) }

        }
    }

    /**
     * Cancelling the scope stops pending loads and main-thread posts, so no callback arrives after
     * this.
     */
    override fun dispose() {
        blockCallback = null
        chatManager.removeCallback(this)
        scope.cancel()
        accountService?.unregisterObserver(loginObserver)
    }

    fun getServiceType(): Int {
        return serviceType
    }

    fun getLiveCacheSize(): Int {
        return liveCacheSize
    }

    override fun getRoomList(): MutableList<BlockRoomData> {
        return blockRoomDataList
    }

    override fun getRoomCount(): Int {
        return curPage
    }

    override fun getCapacity(): Int {
        return selectedPosition
    }

    companion object {
        internal val TAG = "DataService"

        /**
         * Shared by all instances, keyed by serviceKey; a true value lets fetchRoomData re-enter
         * the current cat house.
         */
        private var blockNotifyMap: HashMap<String , Boolean> = HashMap<String , Boolean>()

        fun getTag() = TAG

        /**
         * Sets the flag for every registered service at once, whichever service the change came
         * from.
         */
        fun notifyBlockRoomWillChange(from: String?){
            blockNotifyMap.keys.forEach {
                blockNotifyMap[it] = true
            }
            Logger.debug(getTag() ,  "goto- notifyBlockRoomWillChange from = $from")
        }

        /**
         * Unknown keys read as false.
         */
        fun isBlockWillChanged(key: String): Boolean {
            return blockNotifyMap[key] ?: false
        }
    }

}
