package com.cytavel.allpay.paycomponent.listener;

import com.cytavel.allpay.paycomponent.model.entity.ComponentData;

/**
 * Receives the server's confirm-pay answer before the channel module starts paying with it.
 */
public interface AgentArearCallBackListener {
    void onConfirmPay(ComponentData data);
}
