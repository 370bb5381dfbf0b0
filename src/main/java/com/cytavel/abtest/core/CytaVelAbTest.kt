/*
 * Gives the app one shared A/B test client that picks an experiment version from a pre-split
 * result, the local ExperimentStorage cache, a single-experiment network request with a timeout,
 * or the caller's defaults. init stores the config and runs initInternal once, which builds the
 * storage and SDK, marks the client ready, uploads exposures queued before that point, and starts
 * a full server sync. Each lookup reports an exposure through ABTestUbt and saves defaults it
 * falls back to, so later lookups find them as cache entries. Result type 0 marks a network
 * result, 1 a cached one and 2 the caller's default. Fallback and failure paths are reported
 * through reportErrorFeedback on a background coroutine.
 */
package com.cytavel.abtest.core

import android.content.Context
import com.cheyaoshi.cknetworking.logger.Logger
import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.AbTestErrorInfo
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.AbTestResultSingleRequest
import com.cytavel.abtest.core.bean.AbWaitTrackExperimentInfo
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.SplitKeyTypeEnum
import com.cytavel.abtest.core.config.HelloABTestConfig
import com.cytavel.abtest.core.config.InitDataHolder
import com.cytavel.abtest.core.net.ExperimentSyncer
import com.cytavel.abtest.core.net.RequestTimer
import com.cytavel.abtest.core.storage.ExperimentStorage
import com.cytavel.abtest.core.ubt.ABTestUbt
import com.cytavel.abtest.core.utils.AbTestUtils
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CytaVelAbTest {

    companion object {
        /**
         * Created eagerly; getInstance and both init overloads all act on this one object.
         */
        private val SHARED_INSTANCE = CytaVelAbTest()
        /**
         * 同步等待超时, 单位ms
         */
        const val DEFAULT_TIMEOUT_MS = 400
        const val REQUEST_TIMEOUT_MS = 5000L

        const val DEFAULT_ENV = "8"

        /**
         * 默认来源
         */
        const val DEFAULT_SOURCE = "8"

        /**
         * Sent as the failure type when the async request times out before a response arrives.
         */
        const val SYNC_BIZ_CODE = "10041"

        @JvmStatic
        fun getInstance(): CytaVelAbTest {
            return SHARED_INSTANCE
        }

        /**
         * abtest 初始化方法
         *
         * @param context 一般传入application
         */
        @JvmStatic
        fun init(context: Context, config: HelloABTestConfig) {
            // Stored first so the env read on the next line and later userId lookups see it; a
            // null env becomes an empty string.
            InitDataHolder.config = config
            getInstance().initInternal(context, InitDataHolder.config?.env ?: "")
        }

        /**
         * abtest 初始化方法
         *
         * @param context 一般传入application
         * @param isOnlineEnv 废弃,传递无效
         * @param env  环境
         */
        @Deprecated("请使用下面有config参数的init方法,此方法已不兼容")
        @JvmStatic
        fun init(context: Context, isOnlineEnv: Boolean?, env: String) {
            // This path never sets InitDataHolder.config, so userId lookups stay null unless a
            // config was stored earlier, and isOnlineEnv is ignored.
            getInstance().initInternal(context, env)
        }
    }

    /**
     * Set at the start of initInternal, so any later init call returns without doing anything.
     */
    @Volatile
    private var initialized: Boolean = false
    /**
     * Becomes true only after storage and sdk exist; exposure reporting, async lookups, refresh
     * and user-data clearing all check it.
     */
    @Volatile
    private var ready: Boolean = false// SDK是否初始化完成

    private var sdk: GalileoAbSDK? = null
    private var env = "" // 默认的env
    private var appContext: Context? = null //做为全局单例的context
    private var appChannel: String? = null

    /**
     * Passed to isNeedExpire to decide whether a cached entry must be treated as expired.
     */
    private val pendingExperimentIds = CopyOnWriteArrayList<String>()
    /**
     * Volatile because getAbTestResultWithEnv may create it before init has run.
     */
    @Volatile
    private var experimentStorage: ExperimentStorage? = null

    private val logTag = "abtest"
    private var deviceId: String? = null

    private fun initInternal(context: Context, env: String) {
        if (initialized) {
            return
        }
        Logger.d(logTag, "CytaVelAbTest init")
        this.initialized = true
        this.appContext = context.applicationContext
        this.env = env
        // appChannel is later sent as appVersion in every request and feedback report.
        this.appChannel = AbTestUtils.getAppChannel(this.appContext!!)

        this.deviceId = AbTestUtils.getDeviceId(appContext!!)
        // Storage may already exist from a pre-init synchronous lookup; it then keeps the env it
        // was created with.
        if (experimentStorage == null) {
            val contextTemp = appContext!!
            experimentStorage = ExperimentStorage(contextTemp, env)
        }
        this.sdk = GalileoAbSDK(env)
        // Set after sdk is built so async lookups never reach a null sdk through this path.
        this.ready = true
        ABTestUbt.initExceptionInfoStorage(appChannel, env)//初始化系统异常信息存储
        // Sends exposures queued by getAbTestResultWithEnv while ready was false.
        ABTestUbt.uploadWaitUBTTrackList()//曝光前的埋点信息补存
        syncAbTestsWithServer()
    }

    /**
     * 优先获取前置分流结果
     *
     * @param context             context
     * @param env                 环境
     * @param experimentId        当前实验id
     * @param defaultVersionID    默认分流id
     * @param defaultArgs         默认分流参数
     */
    fun getAbTestResultWithEnv(context: Context, env: String, experimentId: String, defaultVersionID: String, defaultArgs: Map<String, String>? = null, customMetrics: Map<String, String?>? = null): AbTestResult {
        // 前置分流
        val preResult = AbTestDataTransfer.getPreSplitResult(experimentId, defaultVersionID, defaultArgs)
        // A pre-split result is returned as is, with no exposure report and nothing saved.
        if (preResult != null) return preResult

        // Lets this lookup work before init by building storage itself; it also overwrites
        // this.env, which getAbTestResult then uses.
        if (experimentStorage == null) {
            this.env = env
            val tempContext = context.applicationContext
            experimentStorage = ExperimentStorage(tempContext, env)
        }
        val _finalStorage = experimentStorage!!

        // Unlike the async path, a cached entry is used here without any expiry or isSync check.
        val _cacheExperiment = _finalStorage.getExperimentMap()[experimentId]

        val currentExperiment: Experiment
        val abTestResult: AbTestResult
        if (_cacheExperiment != null) {
            abTestResult = AbTestResult(experimentId, _cacheExperiment.versionId, _cacheExperiment.versionArgs, 1)
            currentExperiment = _cacheExperiment
        } else {
            //当前缓存未获取到(缓存中不存在、过期、未拉取)，返回默认值
            abTestResult = AbTestResult(experimentId, defaultVersionID, defaultArgs, 2)
            // Saving the default means the next lookup for this id takes the cache branch and
            // returns type 1 with the same version.
            currentExperiment = Experiment(
                experimentId = experimentId,
                versionId = defaultVersionID,
                resultType = DEFAULT_SOURCE,
                versionArgs = defaultArgs
            )

            //存入本地存储
            AbTestDataTransfer.saveExperiment(currentExperiment, experimentStorage)
        }

        //曝光
        if (ready) {
            // Before init, exposures go to a wait list instead; initInternal uploads that list.
            ABTestUbt.reportUbt(currentExperiment, customMetrics)
        } else {
            ABTestUbt.addWaitUBTTrackList(AbWaitTrackExperimentInfo(currentExperiment, customMetrics))
        }

        return abTestResult
    }

    /**
     * Uses the stored env, which stays empty until init or a first getAbTestResultWithEnv call
     * sets it.
     */
    fun getAbTestResult(context: Context, experimentId: String, defaultVersionID: String, defaultArgs: Map<String, String>? = null, customMetrics: Map<String, String?>? = null): AbTestResult {
        return getAbTestResultWithEnv(context, env, experimentId, defaultVersionID, defaultArgs, customMetrics)
    }

    /**
     * 主动刷新
     */
    fun refreshAbTests() {
        // Does nothing before init because sdk and storage may not exist yet.
        if (!ready) return
        syncAbTestsWithServer()
    }

    /***
     * 异步获取分流信息
     * @param experimentId      当前试验Id
     * @param defaultVersionID   默认分流id
     * @param timeout           单个试验超时时间
     * @param defaultArgs       默认分流参数
     * @param requestMetrics    请求附带参数
     * @param customMetrics     曝光埋点附带参数
     * @param callback          分流结果回调
     * **/
    fun getAbTestResultAsync(experimentId: String,
                             defaultVersionID: String,
                             timeout: Long = DEFAULT_TIMEOUT_MS.toLong(),
                             defaultArgs: Map<String, String>? = null,
                             requestMetrics: Map<String, String?>? = null,
                             customMetrics: Map<String, String?>? = null,
                             callback: (AbTestResult) -> Unit) {
        // 前置分流
        val preResult = AbTestDataTransfer.getPreSplitResult(experimentId, defaultVersionID, defaultArgs)
        // The callback runs on the calling thread here, before any network work.
        if (preResult != null) {
            callback(preResult)
            return
        }

        //sdk未初始化完成，返回默认值,不再提上报error信息至ubt
        if (!ready || experimentStorage == null) {
            // Error code 14 marks a lookup made before the SDK was ready; nothing is saved or
            // reported.
            callback(AbTestResult(experimentId, defaultVersionID, defaultArgs, 2, AbTestErrorInfo("14")))
            return
        }

        // 判断该实验是否需要过期处理
        val _needExpire = AbTestDataTransfer.isNeedExpire(experimentId, pendingExperimentIds)

        val _finalStorage = experimentStorage!!
        // 读取缓存中的实验
        val _cacheExperiment = _finalStorage.getExperimentMap()[experimentId]

        // The effective timeout may depend on the cached entry; a result of 0 means no network
        // request is made.
        val _finalTimeout = AbTestUtils.getRealTimeout(timeout, _cacheExperiment)

        if (_finalTimeout == 0L) {
            //超时时间为0,返回默认值
            callback(AbTestResult(experimentId, defaultVersionID, defaultArgs, 2))
            // The saved default keeps timeout 0 and resultType DEFAULT_SOURCE.
            AbTestDataTransfer.saveExperiment(Experiment(experimentId = experimentId, versionId = defaultVersionID, timeout = _finalTimeout, resultType = DEFAULT_SOURCE, versionArgs = defaultArgs), experimentStorage)
            return
        }
        // 如果缓存中符合过期要求，则直接取出并返回
        if (_cacheExperiment != null && !(_cacheExperiment.isExpired(_needExpire))) {
            val abTestResult = AbTestResult(experimentId, _cacheExperiment.versionId, _cacheExperiment.versionArgs, 1)
            callback(abTestResult)
            // 如果是缓存结果,上报缓存ubt
            ABTestUbt.reportUbt(_cacheExperiment, customMetrics)
            return
        }

        //本地缓存存在且缓存中为sync=false的兜底情况,缓存中存在本地缓存默认也要兜底，无论_cacheExperiment是否过期
        if (_cacheExperiment != null && _cacheExperiment.isSync == false) {
            val abTestResult = AbTestResult(experimentId, _cacheExperiment.versionId, _cacheExperiment.versionArgs, 1)
            callback(abTestResult)
            // 如果是缓存结果,上报缓存ubt
            ABTestUbt.reportUbt(_cacheExperiment, customMetrics)
            return
        }

        // 进行网络请求，获取分流结果
        val userId = InitDataHolder.config?.userInfo?.getUserId()
        // Each async lookup gets its own syncer, so timeout and response handling are per call.
        val syncer = ExperimentSyncer(sdk, deviceId, userId, appChannel)
        // 设置超时处理
        syncer.scheduleTimeout(_finalTimeout) {
            val errorCode = "13"
            if (_cacheExperiment != null) {
                // 当前有缓存
                val abTestResult = AbTestResult(experimentId, _cacheExperiment.versionId, _cacheExperiment.versionArgs,
                        1, AbTestErrorInfo(errorCode))
                callback(abTestResult)
                // 如果是缓存结果,上报缓存ubt
                ABTestUbt.reportUbt(_cacheExperiment, customMetrics)
            } else {
                // 当前无缓存
                callback(AbTestResult(experimentId, defaultVersionID, defaultArgs,
                        2, AbTestErrorInfo(errorCode)))
                // 持久化存储默认实验
                AbTestDataTransfer.saveExperiment(Experiment(experimentId = experimentId, versionId = defaultVersionID,
                        timeout = _finalTimeout, resultType = DEFAULT_SOURCE, versionArgs = defaultArgs), experimentStorage)
            }
            // 上报SDK内部一些兜底情况
            reportErrorFeedback(experimentId, SYNC_BIZ_CODE, "")
        }

        // With no cached entry the request carries cache time 0 and empty version and config
        // version strings.
        val params = AbTestResultSingleRequest(experimentId, _cacheExperiment?.localCacheTime
                ?: 0L, _cacheExperiment?.versionId ?: "", requestMetrics, defaultArgs, _needExpire,
                _cacheExperiment?.configVersion ?: "")
        syncer.sendRequest(params, object : ExperimentSyncer.ISingleResultRequestListener {
            // isTimeout true means the timeout handler has already answered the caller, so this
            // branch then does nothing.
            override fun onSuccess(originExperiment: Experiment?, isTimeout: Boolean) {
                // 取得最终值newExperiment, 如果请求结果为空，则取缓存,如果缓存也为空，则取默认值
                val newExperiment: Experiment? = if (originExperiment != null) {
                    //设置ubtTrack结果类型
                    originExperiment.ubtResultType = AbTestDataTransfer.getUbtResultType(originExperiment, _cacheExperiment, defaultVersionID)
                    originExperiment
                } else {
                    // 上报SDK内部一些兜底情况
                    reportErrorFeedback(experimentId, "0", "15")
                    _cacheExperiment
                }

                if (newExperiment == null) {
                    // With neither a response nor a cache, failure handling gets code 0 and
                    // message 15 and may answer with the default.
                    AbTestDataTransfer.handleRequestFailure(experimentStorage, isTimeout, callback, experimentId, defaultVersionID, defaultArgs, _finalTimeout, 0, "15")
                    return
                }

                if (!isTimeout) {
                    // 没有超时在return结果后再处理数据、上报ubt
                    val result = AbTestResult(newExperiment.experimentId, newExperiment.versionId, newExperiment.versionArgs, 0)
                    // Type 0 marks a fresh network result; the callback comes before exposure
                    // reporting and saving.
                    callback(result)
                    ABTestUbt.reportUbt(newExperiment, customMetrics)
                    AbTestDataTransfer.saveExperiment(newExperiment, experimentStorage)
                }
            }

            override fun onError(errorCode: Int, errorMessage: String, isTimeout: Boolean) {
                // Failure handling gets isTimeout too, and the numeric error code is reported as a
                // string.
                AbTestDataTransfer.handleRequestFailure(experimentStorage, isTimeout, callback, experimentId, defaultVersionID, defaultArgs, _finalTimeout, errorCode, errorMessage)
                // 上报SDK内部一些兜底情况
                reportErrorFeedback(experimentId, errorCode.toString(), errorMessage ?: "")
            }
        })
    }

    /***
     * 异步获取分流信息
     * ***/
    fun getAbTestResultAsync(experimentId: String,
                             defaultVersionID: String,
                             timeout: Long,
                             callback: (AbTestResult) -> Unit) {
        // Passes null for defaultArgs, requestMetrics and customMetrics.
        this.getAbTestResultAsync(experimentId, defaultVersionID, timeout, null, null, null, callback)
    }

    /**
     * 异步的获取分流信息
     * 使用默认超时DEFAULT_TIMEOUT_MS
     */
    fun getAbTestResultAsync(experimentId: String,
                             defaultVersionID: String,
                             callback: (AbTestResult) -> Unit) {
        // Same as above with the 400 ms default timeout.
        this.getAbTestResultAsync(experimentId, defaultVersionID, DEFAULT_TIMEOUT_MS.toLong(), callback)
    }

    /**
     * 主动清除userId分流数据
     */
    fun setUserSplitKeyType() {
        if (!ready) return
        if (experimentStorage == null) {
            // Creates storage on demand; appContext is set by initInternal, which ready implies
            // has run.
            experimentStorage = ExperimentStorage(appContext!!, env)
        }
        // Removes only the cached entries whose split key type is the user type.
        experimentStorage?.removeBySplitKeyType(SplitKeyTypeEnum.USER.splitKeyTypeCode)
    }

    /**
     * experimentId 试验id,可传空字符串或null
     * errorCode    错误码
     * errorMessage 错误信息
     */
    private fun reportErrorFeedback(experimentId: String?, errorCode: String, errorMessage: String?) {
        // A null experiment id is sent as an empty string, as the sync failure report does.
        val _experimentId = experimentId ?: ""
        val userId = InitDataHolder.config?.userInfo?.getUserId()
        val timeStamp = System.currentTimeMillis()
        val abFeedbackRequest = AbFeedbackRequest(_experimentId, userGuid = userId, ssId = deviceId, appVersion = appChannel,
                timestamp = timeStamp, failType = errorCode, traceInfo = errorMessage)
        // Runs on the Default dispatcher; no result or exception is passed back to the caller.
        GlobalScope.launch(Dispatchers.Default) {
            sdk?.reportFeedback(abFeedbackRequest)
        }
    }

    /**
     * 线上分流同步服务端
     */
    private fun syncAbTestsWithServer() {
        // The block returns true when a result list was fetched and false when sdk is null or
        // returns no list.
        val timer = RequestTimer {
            val cacheVersions = experimentStorage?.getConfigVersions()
            val userId = InitDataHolder.config?.userInfo?.getUserId()
            val timestamp = System.currentTimeMillis()
            val abRequest = AbRequest(experimentConfigVersion = cacheVersions,
                    userGuid = userId,
                    ssId = deviceId,
                    appVersion = appChannel,
                    timestamp = timestamp
            )
            // Marks a first load when storage exists but has no data file yet; with no storage it
            // stays false.
            abRequest.isNewLoad = experimentStorage != null && !experimentStorage!!.hasDataFile()
            //fetch ab result
            val abResultList = sdk?.fetchExperiments(abRequest) ?: return@RequestTimer false
            val start = System.currentTimeMillis()
            Logger.d(logTag, "ab result = " + abResultList.size)
            // A save failure is swallowed and the block still returns true, so no feedback is sent
            // for it.
            try {
                experimentStorage?.saveExperiments(abResultList)
            } catch (ex: Exception) {
                // 缓存失败时忽略
            }
            val end = System.currentTimeMillis()
            Logger.d(logTag, "ab result = " + abResultList.size + ", end = " + (end - start))
            return@RequestTimer true
        }
        // Receives the block's Boolean; a failed fetch is reported with code 8 and no experiment
        // id.
        timer.setCallback {
            if (!it) {
                reportErrorFeedback(null, "8", "")
            }
        }
        // The fetch runs only once started; nothing before this call sends a request.
        timer.start()
    }
}
