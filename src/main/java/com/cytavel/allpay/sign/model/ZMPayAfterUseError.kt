package com.cytavel.allpay.sign.model

/**
 * Failures of the ZhiMa pay-after-use freeze, with the code and message the listener gets.
 */
enum class ZMPayAfterUseError(val errorCode: Int, val errorMsg: String) {
    NOT_LOGIN(-1002, "用户未登录"),
    USER_CANCEL(-3001, "已取消先享后付"),
    ORDER_CREATE_ERROR(-3002, "先享后付下单失败"),
    ORDER_CLOSE_ERROR(-3003, "先享后付订单已关闭"),
    ORDER_FAILED_ERROR(-3004, "先享后付订单失败"),
    TIMEOUT_ERROR(-3005, "先享后付订单查询超时"),
    UNKNOWN_ERROR(-3006, "先享后付未知错误")
}
