package com.cytavel.allpay.sign

/**
 * The app pages a sign flow returns to: after paying with sign, and after the Alipay sign page.
 */
object SignConfigCenter {
    private const val SIGN_PAGE = "cytavel://cytavel.com/platform_pay/sign"

    @JvmStatic
    fun getReturnUrl(): String = "$SIGN_PAGE/return"

    @JvmStatic
    fun getRequestFromUrl(): String = SIGN_PAGE

    @JvmStatic
    fun getAliPayReturnUrl(): String = "$SIGN_PAGE/alipay"
}
