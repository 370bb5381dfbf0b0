package com.cytavel.gateway.enviroment

/**
 * The business types of the API gateway. bizType keys FetchManager's Retrofit cache; path is the
 * biz type's segment on the gateway host (https://api.example/<path>/api).
 */
enum class BizTypeEnum(val bizType: String, val path: String) {
    AUTH("auth", "auth"),
    PET("pet", "pet"),
    MOMENTS("moments", "moments"),
}
