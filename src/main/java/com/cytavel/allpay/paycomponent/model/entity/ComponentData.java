/*
 * A read model of the confirm-pay answer. Jackson fills it through the setters and skips unknown
 * properties, so extra server fields do not break parsing. Any field missing from the answer stays
 * null. credential and orders are nested beans of CredentialData and OrderInfoBean, and extra is
 * an untyped map. AgentArearCallBackListener.onConfirmPay receives this object.
 */
package com.cytavel.allpay.paycomponent.model.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The server's answer to a confirm-pay request: the channel, its credential or extra pay
 * parameters, the orders paid and, for channels settled on the server, the status.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ComponentData implements Serializable {
    private String channel;
    private String status;
    private String payFailMsg;
    private String originUrl;
    private CredentialData credential;
    private List<OrderInfoBean> orders;
    /**
     * Jackson fills untyped values with maps for JSON objects and lists for arrays, so a reader
     * checks a value's type before casting it.
     */
    private HashMap<String, Object> extra;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPayFailMsg() {
        return payFailMsg;
    }

    public void setPayFailMsg(String payFailMsg) {
        this.payFailMsg = payFailMsg;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public CredentialData getCredential() {
        return credential;
    }

    public void setCredential(CredentialData credential) {
        this.credential = credential;
    }

    public List<OrderInfoBean> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderInfoBean> orders) {
        this.orders = orders;
    }

    public HashMap<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(HashMap<String, Object> extra) {
        this.extra = extra;
    }
}
