/*
 * Extra fields nested under AuthProcessRequest.extInfo.
 */
package com.cytavel.facebundle.model.api

class AuthProcessExtInfo {
    var encrypt: Int? = null

    var userEncryptAESKey: String? = null

    var videoStr: String? = null
}
