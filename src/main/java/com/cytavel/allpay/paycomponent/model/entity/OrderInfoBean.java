/*
 * One order line carried inside payment requests and answers. Every field is a String that starts
 * as the empty string, so a bean built in code returns null only after a setter was given null.
 * Jackson parsing skips unknown properties.
 */
package com.cytavel.allpay.paycomponent.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One order to pay: its voucher guid, business order id and type, and amount.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderInfoBean implements Serializable {
    /**
     * Text, like every field here; nothing checks that it parses as a number.
     */
    private String amount = "";
    private String guid = "";
    private String businessType = "";
    private String orderId = "";
    private String type = "";

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
