package com.cytavel.allpay.agentpay.payali.model.entity;

import java.util.Map;

/**
 * The Alipay SDK's pay result map read into its parts: resultStatus (9000 paid, 8000 processing,
 * 6001 cancelled ...), result and memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
