/*
 * Stand-in for the maker's bank pay SDK bridge (com.cytavel.thirdpartypay): the raw result code
 * a bank platform reports, for tracking.
 */
package com.cytavel.thirdpartypay.listener;

public interface PayChannelResultListener {
    void onResult(String code);
}
