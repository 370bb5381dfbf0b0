/*
 * A request bean for the confirm-pay call. The ActionValue names the gateway action, and
 * BaseAllPayApiModel adds the client OS, version and ticket to every request. Each field is a
 * private field behind a getter and setter with no checks, so whatever a caller sets is what the
 * bean mapper sends, and unset object fields stay null. Most names match AggregateData, but orders
 * and combinedWith are strings here where AggregateData holds lists. This request has
 * marketingActivityId and no marketId, and it adds clientIP, systemCode, returnUrl and
 * requestFromUrl, which AggregateData lacks.
 */
package com.cytavel.allpay.paycomponent.model.api;

import com.cytavel.networking.http.core.ActionValue;

import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The confirm-pay request: pays the orders (a JSON list) through the chosen channel; the answer
 * is the channel's ComponentData.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("com.alphapay.paymentOrder.pay")
public class CCbPayConfigRequest extends BaseAllPayApiModel {
    /**
     * A primitive double, while StartConfirmPayRequest and OrderInfoBean hold amounts as strings,
     * so a string amount has to be parsed before it is set here.
     */
    private double amount;
    private String adCode;
    private String cityCode;
    private String channel;
    private String businessType;
    private String systemCode;
    /**
     * Text, not a list: the orders go out already serialized, where AggregateData.ordersData holds
     * them as OrderInfoBean objects.
     */
    private String orders;
    /**
     * Also text, where AggregateData keeps combinedWithData as a List<Object>.
     */
    private String combinedWith;
    private String clientIP;
    private String marketingActivityId;
    private String payProjectGuid;
    private String frontPageId;
    private String hasBundleSaleInfo;
    private String returnUrl;
    private String requestFromUrl;
    /**
     * fqNum and fqSellerPercent default to null and share their names with the fields of
     * HuaBeiInfoBean, the option PayChannelDataTransfer.getHuaBeiInfo returns when one is
     * selected.
     */
    private String fqNum;
    private String fqSellerPercent;
    private String actionOrigin;
    /**
     * creditModel and signChannel default to null here, while AllPayCoreModel and
     * StartConfirmPayRequest give them empty strings; adCode and cityCode differ the same way from
     * AllPayCoreModel.
     */
    private String creditModel;
    private String signChannel;
    /**
     * The setter stores the given map itself and the getter returns that same map, so changes a
     * caller makes to it after setting still reach the request. Its Object values must be
     * something the JSON mapper can write.
     */
    private HashMap<String, Object> extension;
    private String alipayOperationInfo;

    /**
     * Reads 0.0 until setAmount is called, because a primitive double field cannot be null, so an
     * unset amount and a zero amount look the same.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getCombinedWith() {
        return combinedWith;
    }

    public void setCombinedWith(String combinedWith) {
        this.combinedWith = combinedWith;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getMarketingActivityId() {
        return marketingActivityId;
    }

    public void setMarketingActivityId(String marketingActivityId) {
        this.marketingActivityId = marketingActivityId;
    }

    public String getPayProjectGuid() {
        return payProjectGuid;
    }

    public void setPayProjectGuid(String payProjectGuid) {
        this.payProjectGuid = payProjectGuid;
    }

    public String getFrontPageId() {
        return frontPageId;
    }

    public void setFrontPageId(String frontPageId) {
        this.frontPageId = frontPageId;
    }

    public String getHasBundleSaleInfo() {
        return hasBundleSaleInfo;
    }

    public void setHasBundleSaleInfo(String hasBundleSaleInfo) {
        this.hasBundleSaleInfo = hasBundleSaleInfo;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getRequestFromUrl() {
        return requestFromUrl;
    }

    public void setRequestFromUrl(String requestFromUrl) {
        this.requestFromUrl = requestFromUrl;
    }

    public String getFqNum() {
        return fqNum;
    }

    public void setFqNum(String fqNum) {
        this.fqNum = fqNum;
    }

    public String getFqSellerPercent() {
        return fqSellerPercent;
    }

    public void setFqSellerPercent(String fqSellerPercent) {
        this.fqSellerPercent = fqSellerPercent;
    }

    public String getActionOrigin() {
        return actionOrigin;
    }

    public void setActionOrigin(String actionOrigin) {
        this.actionOrigin = actionOrigin;
    }

    public String getCreditModel() {
        return creditModel;
    }

    public void setCreditModel(String creditModel) {
        this.creditModel = creditModel;
    }

    public String getSignChannel() {
        return signChannel;
    }

    public void setSignChannel(String signChannel) {
        this.signChannel = signChannel;
    }

    public HashMap<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(HashMap<String, Object> extension) {
        this.extension = extension;
    }

    public String getAlipayOperationInfo() {
        return alipayOperationInfo;
    }

    public void setAlipayOperationInfo(String alipayOperationInfo) {
        this.alipayOperationInfo = alipayOperationInfo;
    }
}
