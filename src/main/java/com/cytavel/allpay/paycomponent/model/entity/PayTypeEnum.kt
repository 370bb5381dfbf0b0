package com.cytavel.allpay.paycomponent.model.entity

/**
 * 支付类型的枚举
 *
 */
enum class PayTypeEnum(val payTypeName: String, val channelCode: String) {

    /**
     * Look entries up by channelCode, not payTypeName. Names repeat (204/205, 1501/1502, 003/013),
     * and codes are strings that are not always numeric (DCWALLET).
     */
    ALI_PAY("支付宝", "001"),//支付宝
    ALI_NO_PWD_PAY("支付并免密", "102"),//支付宝免密支付
    HUABEI_PAY("花呗", "103"),//花呗支付
    HUABEIPRE_PAY("花呗支付", "104"),//花呗预授权支付
    HUABEI_AUTO_PAY("花呗免密支付", "105"),//花呗免密支付
    HUABEI_MONTH_PAY("花呗月月付", "701"),//花呗月月付
    ALI_PRE_AUTH("支付宝预授权", "106"),//支付宝预授权支付

    WECHAT_PAY("微信", "002"),//微信支付
    WECHAT_NO_PWD_PAY("微信免密并支付", "204"),//微信免密支付
    WECHAT_MINI_PROGRAM("微信免密并支付", "205"),//微信小程序支付
    WECHAT_BAOFU_PAY("微信宝付", "206"),//微信小程序分帐支付


    BALANCE_PAY_020("惠选储值余额", "020"),//惠选储值余额支付
    BALANCE_PAY("余额", "003"),//余额支付
    ALL_BALANCE_PAY("余额", "013"),//余额抵扣支付

    CCB_BANK_PAY("建设银行", "004"),//建设银行
    CMBC_BANK_PAY("民生银行", "005"),//民生银行
    CMBC_BANK_INSTALLMENT_PAY("民生银行", "009"),//民生银行分期支付
    BOC_BANK_PAY("中国银行", "006"),//中国银行支付
    CMB_PAY("招商银行", "007"),//招商银行
    ABC_BANK_PAY("农业银行", "1301"),//农业银行
    CUQ_PAY("银联云闪付", "1201"),//银联云闪付
    CCB_RMB_PAY("建行数字人民币", "1501"),//建行数字人民币
    CCB_DC_PAY("建行数字人民币", "1502"),//建行数字人民币
    SPDB_PAY("浦发银行", "1401"),//浦发银行
    BCM_RMB_PAY("交通银行数字人民币", "1801"),//交通银行数字人民币
    DC_WALLET_PAY("数字人民币", "DCWALLET")//数字人民币
}
