package com.cytavel.userbundle.net

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Sends a login (or check) code by SMS to the mobile number. */
@ActionValue("user.account.sendSmsCode")
class SendSmsCodeRequest(var mobile: String? = null) : BaseApiModel()

/** Logs in with the mobile number and the code it received. */
@ActionValue("user.account.loginByCode")
class LoginByCodeRequest(var mobile: String? = null, var code: String? = null) : BaseApiModel()

@JsonIgnoreProperties(ignoreUnknown = true)
class LoginResult {
    var token: String? = null
    var userId: String? = null
    var userGuid: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var mobile: String? = null
    var newUser: Boolean = false
}

/** What the user must know before deleting the account (the submit hint). */
@ActionValue("user.account.cancellationCheckInit")
class CancellationCheckInitRequest : BaseApiModel()

@JsonIgnoreProperties(ignoreUnknown = true)
class CancellationCheckInitResult {
    var submitHint: String? = null
}

/** Deletes the logged-in user's account, checked by the mobile number and its SMS code. */
@ActionValue("user.account.cancellation")
class CancellationRequest(var mobile: String? = null, var code: String? = null, var voluntaryWaiver: Boolean = false) : BaseApiModel()

/** The deposit refund account (name and number) of the logged-in user. */
@ActionValue("user.account.saveRefundAccount")
class SaveRefundAccountRequest(var accountName: String? = null, var accountNumber: String? = null,
                               var reasons: List<String>? = null, var canGetCard: Boolean = false) : BaseApiModel()

/** The logged-in user's coin total and the coins expiring at the end of the month. */
@ActionValue("user.coin.getCoinAccount")
class CoinAccountRequest : BaseApiModel()

@JsonIgnoreProperties(ignoreUnknown = true)
class CoinAccountResult {
    var totalCoin: String? = null
    var expireCoin: String? = null
    var hasNewRecord: Boolean = false
}

/** One page of the logged-in user's coin records, newest first. */
@ActionValue("user.coin.getCoinRecords")
class CoinRecordsRequest(var pageIndex: Int = 1, var pageSize: Int = 10) : BaseApiModel()

@JsonIgnoreProperties(ignoreUnknown = true)
class CoinRecordsResult {
    var records: List<HelloBiRecord>? = null
    var page: PageInfo? = null
}

@JsonIgnoreProperties(ignoreUnknown = true)
class PageInfo {
    var curPage: Int = 0
    var pages: Int = 0
    var total: Int = 0
}
