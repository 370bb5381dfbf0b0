/*
 * Result for one experiment: a version id and its arguments, tagged by type as empty, success or
 * default data, with optional error details.
 */
package com.cytavel.abtest.core.bean

class AbTestResult(
    val experimentId: String,
    val versionId: String?,
    val versionArgs: Map<String, String>?,
    val type: Int = TYPE_DEFAULT,//区分当前结果是否为默认
    val error: AbTestErrorInfo? = null //错误信息
) {

    companion object {
        const val TYPE_EMPTY = 0 //为空
        const val TYPE_SUCCESS = 1 //正常访问数据
        const val TYPE_DEFAULT = 2 //默认数据
    }
}
