/*
 * Input that callers supply to enter the standard cashier. fetchPayTypeList reads only
 * businessType, businessScene, adCode, cityCode, payList, defaultChannelSetting and displayMode
 * from it. payList must be set before that call. The other fields, such as payMoney, the titles
 * and the agreement settings, are not read by the helper shown.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import java.io.Serializable
import java.util.HashMap

/**
 * Description: 收银台外部请求使用方进入支付使用
 */
class StandardCashierRequest : Serializable {

    /**
     * 业务场景
     */
    var businessType: String = ""

    /**
     * 小场景
     */
    var businessScene: String = ""

    /**
     * 支付金额
     */
    var payMoney: String = "0"

    /**
     * 是否需要特殊应用支付
     */
    var needSpecialPay: Boolean? = false

    /**
     * ad/cityCode
     */
    var adCode: String? = ""
    /**
     * If adCode or cityCode is null or blank, the first helper builder substitutes the location
     * code from config.
     */
    var cityCode: String? = ""

    /**
     * 待支付业务流水
     */
    var payList: List<OrderInfoBean>? = null

    /**
     * 代扣协议
     */
    var recommendAgreement: Int = 0

    /**
     * 信用支付类型
     */
    var creditModel: String = ""

    /**
     * 代扣签约渠道
     */
    var signChannel: String = ""

    /**
     * 缺省的渠道设置信息
     */
    var defaultChannelSetting: String? = ""

    /**
     * 渲染配置
     */
    var displayMode: DisplayModeEnum? = null

    /**
     * 扩展参数
     */
    var paramsExt: HashMap<String, Any?>? = null

    /**
     * 主标题
     */
    var title: String? = "付款金额"

    /**
     * 副标题
     */
    var subTitle: String? = ""

    /**
     * 页面唯一id
     */
    var frontPageId: String? = ""
}
