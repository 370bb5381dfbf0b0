package com.cytavel.allpay.sign.model

/**
 * Failures of the balance (settlement account) sign, with the code and message the listener gets.
 */
enum class BalanceSignError(val errorCode: Int, val errorMsg: String) {
    NOT_LOGIN(-1002, "用户未登录"),
    HAS_SIGN(-2001, "已开通余额支付"),
    SIGN_STATUS_ERROR(-2002, "余额签约状态异常"),
    TIMEOUT_ERROR(-2003, "余额签约结果查询超时")
}
