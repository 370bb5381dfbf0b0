package com.cytavel.allpay.sign.model

/**
 * Failures of signing and unsigning, with the code and message the listener gets.
 */
enum class HBSignErrorType(val errorCode: Int, val errorMsg: String) {
    NOT_SUPPORT(-1001, "暂不支持该签约渠道"),
    NOT_LOGIN(-1002, "用户未登录"),
    USER_CANCEL(-1003, "已取消签约"),
    PARMA_ERROR(-1006, "签约参数错误"),
    RES_DATA_EMPTY(-1007, "未查询到签约结果")
}
