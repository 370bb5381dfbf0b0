/*
 * Shows a bottom dialog after a successful payment that the back key and outside taps cannot
 * close, and can embed a view from the ICrossViewHolder under "p_pay_success". The caller's map
 * supplies the amount text, the discount detail sent to the listener, and the business code added
 * to analytics events. Pressing the action button tracks a click, dismisses the dialog and reports
 * success. Each dismissal tracks a page-out event and calls the holder's fallback.
 */
package com.cytavel.allpay.cross

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.allpay.init.ICrossViewHolder
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.entity.PayResultOrderInfo
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.allpay.utils.DeviceUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool

/**
 * @desc 支付成功弹窗，可通过 ICrossViewHolder 嵌入业务侧自定义的交叉模块
 */
class PaySuccessCross(
    val context: Context,
    private val crossViewHolder: ICrossViewHolder?
) {

    fun show(listener: AggregateResultListener?, map: Map<String, Any>?) {
        try {
            val inflate = LayoutInflater.from(context)
            val contentView = inflate.inflate(R.layout.pay_view_platform_success, null)
            // A null inflation result skips the dialog and hands the slot back to the holder
            // through onCrossFallback; the listener is not called on this path.
            if (contentView == null) {
                crossViewHolder?.onCrossFallback("p_pay_success")
                return
            }
            val dialog = BottomDialog(context, R.style.payDialog)
            dialog.setCancelable(false) // 屏蔽返回按键
            dialog.setCanceledOnTouchOutside(false) // 点击弹窗外部区域不关闭
            dialog.setContentView(contentView)
            // Runs on every dismissal, including the one in dismissAndNotify, so each closed
            // dialog tracks page-out and triggers the fallback.
            dialog.setOnDismissListener {
                trackPageOut(map)
                crossViewHolder?.onCrossFallback("p_pay_success")
            }
            // 支付金额
            contentView.findViewById<TextView>(R.id.amountTv)?.let { tv ->
                tv.typeface = HMUITypefacesTool.getTypeface(tv.context, TypefacesType.DIN_ALTERNATE)
                // A missing or non-String realAmount shows an empty amount instead of failing.
                tv.text = (map?.get("realAmount") as? String) ?: ""
            }
            // 交叉模块
            crossViewHolder?.createCrossView(
                context,
                "p_pay_success",
                map
            )?.let { crossView ->
                val frameLayout = contentView.findViewById<FrameLayout>(R.id.crossView)
                frameLayout.addView(crossView)
                // Replaces the container's params with LinearLayout ones: full width, a 256dp
                // height and 26dp top and bottom margins, converted to pixels with the cross
                // view's context.
                frameLayout.layoutParams = LinearLayout
                    .LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DeviceUtils.dp2px(crossView.context, 256f)
                    ).apply {
                        topMargin = DeviceUtils.dp2px(crossView.context, 26f)
                        bottomMargin = DeviceUtils.dp2px(crossView.context, 26f)
                    }
            }
            contentView.findViewById<TextView>(R.id.actionTv).setOnClickListener {
                trackFinishClick()
                dismissAndNotify(dialog, map, listener)
            }
            dialog.show()
            trackPageView(map)
        } catch (exception: Exception) {
            // Any exception above, such as one from a view lookup or the holder, still reports
            // success to the listener before falling back.
            notifyResult(map, listener)
            crossViewHolder?.onCrossFallback("p_pay_success")
        }
    }

    private fun dismissAndNotify(
        dialog: BottomDialog, map: Map<String, Any>?, listener: AggregateResultListener?
    ) {
        // A failed dismiss is swallowed, so notifyResult still runs and the caller still gets the
        // result.
        try {
            dialog.dismiss()
        } catch (ex: Exception) {
            // dialog dismiss exception
        }
        notifyResult(map, listener)
    }

    /**
     * onSuccess is called first. A listener that also implements PayResultDetailCallback then gets
     * a detail map, which stays empty unless discountAmount is a non-empty String; for example,
     * "3.50" yields {discountAmount=3.50}.
     */
    private fun notifyResult(map: Map<String, Any>?, listener: AggregateResultListener?) {
        listener?.onSuccess()
        if (listener is PayResultDetailCallback) {
            // 额外的支付结果信息
            val resultDetail = mutableMapOf<String, Any>()
            val discountAmount = map?.get("discountAmount") as? String ?: ""
            if (!TextUtils.isEmpty(discountAmount)) {
                resultDetail["discountAmount"] = discountAmount
            }
            listener.onResultDetail(resultDetail)
        }
    }

    /**
     * Joins with commas the businessType of each PayResultOrderInfo in the "orders" list, skipping
     * other entry types and null businessTypes. A null or empty map, or an "orders" value that is
     * not a list, gives "".
     */
    private fun businessCodeOf(map: Map<String, Any>?): String {
        if (map.isNullOrEmpty()) {
            return ""
        }
        val builder = StringBuilder()
        (map["orders"] as? List<*>)?.forEach { order ->
            val businessType = (order as? PayResultOrderInfo)?.businessType ?: return@forEach
            builder.append(businessType)
            builder.append(",")
        }
        var businessCode = builder.toString()
        // Removes the trailing comma left by the loop: types A and B build "A,B," and return
        // "A,B".
        if (businessCode.length >= 2 && businessCode.endsWith(",")) {
            businessCode = businessCode.substring(0, businessCode.length - 1)
        }
        return businessCode
    }

    private fun trackPageView(map: Map<String, Any>?) {
        // 页面埋点
        PageViewEvent("platform", "platform_payment_success_page").apply {
            putBusinessInfo("businessCode", businessCodeOf(map))
        }.let { pageViewEvent ->
            HiUBT.getInstance().track(pageViewEvent)
        }
    }

    private fun trackPageOut(map: Map<String, Any>?) {
        // 页面埋点
        PageViewOutEvent("platform", "platform_payment_success_page").apply {
            putBusinessInfo("businessCode", businessCodeOf(map))
        }.let { pageViewEvent ->
            HiUBT.getInstance().track(pageViewEvent)
        }
    }

    private fun trackFinishClick() {
        // 按钮埋点
        ClickButtonEvent(
            "platform",
            "platform_payment_success_page",
            "platform_finish_button"
        ).let { clickButtonEvent ->
            HiUBT.getInstance().track(clickButtonEvent)
        }
    }

}
