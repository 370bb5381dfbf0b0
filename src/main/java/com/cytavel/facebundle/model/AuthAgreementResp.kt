/*
 * Jackson-mapped response for the agreement step, ignoring unknown fields, with status matching
 * the companion constants 1 and 2.
 */
package com.cytavel.facebundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthAgreementResp {
    var url: String? = null

    /**
     * 当前版本
     */
    var ver: String? = null

    /**
     * 当前版本下需要展示的流程
     */
    var authItems: Array<String>? = null

    /**
     * 当前阶段，1授权，2声明
     */
    var status: Int? = null

    companion object {
        const val AUTH_GO_AUTHORIZE = 1
        const val AUTH_GO_DECLARE = 2
    }
}
