package com.cytavel.allpay.agentpay.listener;

/**
 * The raw result a pay channel reported ("SUCCESS" or its own code), for tracking.
 */
public interface IChannelResultListener {
    void onChannelResult(String payMold);
}
