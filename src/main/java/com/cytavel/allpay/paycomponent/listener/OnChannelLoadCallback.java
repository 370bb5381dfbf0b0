package com.cytavel.allpay.paycomponent.listener;

import com.cytavel.allpay.paycomponent.model.entity.PayTypeData;

/**
 * The outcome of loading the pay channels of a PayChannelView.
 */
public interface OnChannelLoadCallback {
    void onLoadSuccess(PayTypeData data);

    void onLoadFailed(int code, String msg);
}
