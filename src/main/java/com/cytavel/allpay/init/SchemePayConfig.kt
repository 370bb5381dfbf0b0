/*
 * Serializable pair of scheme paths an integrator supplies for scheme-based payment.
 */
package com.cytavel.allpay.init

import java.io.Serializable

class SchemePayConfig : Serializable {
    /**
     * 集成方采用Scheme的方式进行支付时，业务中传递的支付scheme地址
     */
    var schemePath: String = ""//支付请求跳转的scheme地址
    var bocSchemePath: String = ""//中国银行的支付scheme地址
}
