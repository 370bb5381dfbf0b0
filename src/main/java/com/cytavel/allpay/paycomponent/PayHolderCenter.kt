package com.cytavel.allpay.paycomponent

/**
 * State shared by every cashier of the app: whether one is loading or showing (only one at a
 * time), and when its channel load started.
 */
class PayHolderCenter private constructor() {
    /** True from a cashier's channel request until its dialog shows or the load ends. */
    var isShowingForm = false

    /** Whether the channel request said that Alipay may turn a payment into credit pay. */
    var isSupportAlipayTransformCreditPay = false
        private set

    private var cashierLoading = false
    private var loadStartTime = 0L

    fun startCheckFormLoad() {
        cashierLoading = true
        loadStartTime = System.currentTimeMillis()
    }

    fun setCheckCashierLoad(loading: Boolean) {
        cashierLoading = loading
    }

    /**
     * True while an earlier cashier load is still running (under LOAD_TIMEOUT_MS old); a load
     * that never ended stops blocking after that.
     */
    fun hadPayErrorAdd(): Boolean =
        cashierLoading && System.currentTimeMillis() - loadStartTime < LOAD_TIMEOUT_MS

    fun supportAlipayTransformCreditPay(support: Boolean) {
        isSupportAlipayTransformCreditPay = support
    }

    companion object {
        const val LOAD_TIMEOUT_MS = 15_000L
        private val INSTANCE = PayHolderCenter()

        @JvmStatic
        fun getInstance(): PayHolderCenter = INSTANCE
    }
}
