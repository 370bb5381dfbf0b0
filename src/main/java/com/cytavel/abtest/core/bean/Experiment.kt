/*
 * Holds one experiment entry read by Jackson from the server response, with unknown fields
 * ignored, plus a locally computed expiry kept as a string. initExpireAt turns the relative
 * timeToLive into an absolute millisecond timestamp, or copies the special values -1 and -2
 * unchanged, and isExpired then reads that string back. Until initExpireAt runs, expireAt is blank
 * and the entry counts as expired.
 */
package com.cytavel.abtest.core.bean

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/**
 * @Description: 接口返回中的具体实验信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Experiment(
        // 分流实验id
        var experimentId: String = "",

        //实验方案名称
        var experimentName: String? = null,

        //版本名称
        var versionName:String? = null,

        //实验版本id
        var versionId: String = "",

        //超时时间
        var timeout: Long = 0,

        //保存多长时间(ms)
        var timeToLive: Long = 0,

        //获取数据类型
        var resultType: String? = null,

        //UBT数据类型
        var ubtResultType: String? = null,

        //配置版本号
        var configVersion: String = "",

        //客户端缓存时间
        var localCacheTime: Long = 0,

        // 下线时间
        var endTime: Long = 0,

        // 状态
        var experimentStatus: Int = 0,

        // 客户端模式
        var stageId: Int = 1,

        // 分流关键词
        var splitKey: String = "",

        // 自定义参数
        var versionArgs: Map<String, String>? = null,

        // 实验下线结束的app版本
        var endAppVersion: String? = "",

        // 分流方式
        var splitKeyType: String? = "",

        // 是否打点
        @get:JsonProperty("isMetrics")
        var isMetrics: Boolean? = true,

        // 是否同步
        @get:JsonProperty("isSync")
        var isSync: Boolean? = true
) {
    // 本地计算的过期时间
    var expireAt:String? = ""

    /**
     * The default argument decides only the -1 case; -2 never expires, and a blank value always
     * does.
     */
    fun isExpired(default: Boolean):Boolean {
        return if (expireAt.isNullOrBlank()) {
            true
        } else {
            if (expireAt == "-1") {
                default
            } else if (expireAt == "-2") {
                false
            } else {
                var expireAtLong = 0L
                try {
                    // An unparsable value leaves 0, so any current time exceeds it and the entry
                    // is treated as expired.
                    expireAtLong = expireAt!!.toLong()
                } catch (e: Exception) {
                    // 解析失败时按0处理，视为已过期
                }
                return System.currentTimeMillis() > expireAtLong
            }
        }
    }

    fun initExpireAt() {
        if (expireAt.isNullOrBlank()) {
            // Only a blank value is filled, so repeated calls keep the first expiry; for example,
            // timeToLive 60000 at time 1000 gives "61000".
            expireAt = if (timeToLive == -1L || timeToLive == -2L) {
                timeToLive
            } else {
                System.currentTimeMillis() + timeToLive
            }.toString()
        }
    }
}
