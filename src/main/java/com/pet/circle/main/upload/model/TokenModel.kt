/*
 * Mutable holder for the token, key pair, endpoint and bucket that requestToken returns; every
 * field may be null.
 */
package com.pet.circle.main.upload.model

class TokenModel {
    var securityToken: String? = null
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var endPoint: String? = null
    var bucketName: String? = null
}
