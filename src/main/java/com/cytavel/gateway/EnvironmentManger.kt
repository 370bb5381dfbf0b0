package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BizEnvironment

/**
 * The environment the API gateway clients talk to. envTag (dev, vuat, uat, fat, pre or pro)
 * picks FetchManager's gateway host; getEnvironment gives the url set for one biz type, if any.
 */
class EnvironmentManger private constructor() {

    @Volatile
    var envTag: String = "pro"

    fun getCurrentEnv(): String? = envTag

    fun getEnvironment(bizType: String): BizEnvironment = BizEnvironment(bizType)

    companion object {
        private val instance = EnvironmentManger()

        @JvmStatic
        fun getInstance(): EnvironmentManger = instance
    }
}
