package com.cytavel.facebundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * What a page hands to FaceAuth.startAuth as JSON: the transaction, the provider to use and the
 * provider's init data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AuthRequestInfo {
    var transactionId: String? = null

    /** ALI, TENCENT, HELLOTENCENT or HELLO_BIO_AUTH. */
    var provider: String? = null

    var authMethod: String? = null

    var requestData: RequestData? = null
}

@JsonIgnoreProperties(ignoreUnknown = true)
class RequestData {
    var aliClientInitData: AliClientInitData? = null

    var commonInitData: CommonInitData? = null
}

@JsonIgnoreProperties(ignoreUnknown = true)
class AliClientInitData {
    var token: String? = null
}

@JsonIgnoreProperties(ignoreUnknown = true)
class CommonInitData {
    var authAgreementResponse: AuthAgreementResp? = null

    /** "1" when this start retries an earlier one. */
    var retry: String? = null

    var faceAuthHeadPortraitImg: String? = null
}

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthAgreementSubmitResp {
    /** 1 when the agreement was recorded. */
    var status: Int? = null
}

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthCallbackResp {
    /** 1 when the server confirms the face matched. */
    var authStatus: Int? = null
}

class ResponseData {
    var aliClientCompareData: AliClientCompareData? = null
}

class AliClientCompareData {
    /** The SDK's audit result: 1 pass, 2 fail, -1 not audited. */
    var audit: String? = null

    var code: String? = null
}
