/*
 * Serializable payload for the pay-channel query, filled field by field by
 * PayTypeListRequestHelper. The builders shown never set amount, clientStyleType, orders or
 * payProjectGuid, so those keep their defaults of "" or null. waitPayGuid and orderId describe a
 * single order, while voucherNos lists the guids when the order count is not one.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.networking.http.core.ActionValue
import java.io.Serializable

@ActionValue("com.alphapay.getPayChannel")
class NewPayTypeListRequest : BaseAllPayApiModel(), Serializable {
    /**
     * 支付列表请求的来源
     */
    var actionOrigin: String? = ""


    /**
     * 支付的金额
     */
    var amount: String? = ""
    /**
     * 渲染支付列表产品的业务标识
     */
    var businessType: String? = null
    /**
     * 适用的客户端风格类型
     */
    var clientStyleType: String? = ""

    /**
     * 当前sdk的版本号
     */
    var currentSdkVersion: String? = null

    /**
     * 支付订单数据
     */
    var orders: List<OrderInfoBean>? = null

    /**
     * 支付订单编号
     */
    var orderId: String? = null

    /**
     * 等待支付业务流水号
     */
    var waitPayGuid: String? = null

    /**
     * 多笔订单的流水号列表
     */
    var voucherNos: List<String>? = null

    /**
     * 支付场景
     */
    var scene: String? = null

    /**
     * 是否渲染支付编排的产品，默认N
     */
    var useClientBizType: String? = "N"

    /**
     * 拓展信息
     */
    var extraInfos: Map<String, String>? = null

    /**
     * 支付项目Guid
     */
    var payProjectGuid: String? = null

    /**
     * 用户的ad/cityCode
     */
    var adCode: String? = null

    /**
     * This field is filled the same way as adCode: the caller's value, the config fallback, or
     * null when the order-list builder finds no config.
     */
    var cityCode: String? = null

    /**
     * 渲染配置
     */
    var displayMode: String? = null

    /**
     * 是否安装支付宝
     */
    var alipayInstallFlag: String? = null

    /**
     * 是否存在捆绑销售信息
     */
    var hasBundleSaleInfo: String? = null

}
