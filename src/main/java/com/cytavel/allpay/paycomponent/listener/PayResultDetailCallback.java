package com.cytavel.allpay.paycomponent.listener;

import java.util.Map;

/**
 * An AggregateResultListener that also receives the details of a successful payment (such as
 * discountAmount) right after onSuccess.
 */
public abstract class PayResultDetailCallback implements AggregateResultListener {
    @Override
    public void onSuccess() {
    }

    public void onResultDetail(Map<String, ?> result) {
    }
}
