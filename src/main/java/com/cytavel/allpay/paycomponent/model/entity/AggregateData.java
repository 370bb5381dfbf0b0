/*
 * A mutable, Serializable carrier of one confirm-pay choice. Every field is a private field behind
 * a getter and setter with no checks, so any object field may be null and amount reads 0.0 until
 * set. Field names overlap CCbPayConfigRequest's, but ordersData and combinedWithData are lists
 * here where the request holds strings. This class has marketId where the request has
 * marketingActivityId, and payAndGranted has no counterpart in the request.
 */
package com.cytavel.allpay.paycomponent.model.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Everything one confirm-pay request needs: amount, channel, orders, area, sign and instalment
 * choices, as the cashier or a pay flow collected them.
 */
public class AggregateData implements Serializable {
    /**
     * Primitive, so 0.0 when unset; a reader cannot tell an unset amount from a zero one.
     */
    private double amount;
    private String payProjectGuid;
    private String frontPageId;
    private String channel;
    /**
     * The setter keeps the caller's list without copying it, so later changes to that list show
     * through this object.
     */
    private List<OrderInfoBean> ordersData;
    /**
     * Nothing limits the element type. Java serialization of this object fails if any element is
     * not itself Serializable.
     */
    private List<Object> combinedWithData;
    /**
     * Defaults to false. Its getter follows the boolean naming form isPayAndGranted, matching the
     * isPayAndGranted property of StartConfirmPayRequest.
     */
    private boolean payAndGranted;
    private String fqNum;
    private String fqSellerPercent;
    private String marketId;
    private String adCode;
    private String cityCode;
    private String signChannel;
    private String creditModel;
    private String businessType;
    private String actionOrigin;
    /**
     * HashMap is Serializable, but its Object values must be too for this object to serialize. The
     * setter stores the caller's map itself, not a copy.
     */
    private HashMap<String, Object> extension;
    private String alipayOperationInfo;
    private String hasBundleSaleInfo;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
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

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public List<OrderInfoBean> getOrdersData() {
        return ordersData;
    }

    public void setOrdersData(List<OrderInfoBean> ordersData) {
        this.ordersData = ordersData;
    }

    public List<Object> getCombinedWithData() {
        return combinedWithData;
    }

    public void setCombinedWithData(List<Object> combinedWithData) {
        this.combinedWithData = combinedWithData;
    }

    public boolean isPayAndGranted() {
        return payAndGranted;
    }

    public void setPayAndGranted(boolean payAndGranted) {
        this.payAndGranted = payAndGranted;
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

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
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

    public String getSignChannel() {
        return signChannel;
    }

    public void setSignChannel(String signChannel) {
        this.signChannel = signChannel;
    }

    public String getCreditModel() {
        return creditModel;
    }

    public void setCreditModel(String creditModel) {
        this.creditModel = creditModel;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getActionOrigin() {
        return actionOrigin;
    }

    public void setActionOrigin(String actionOrigin) {
        this.actionOrigin = actionOrigin;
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

    public String getHasBundleSaleInfo() {
        return hasBundleSaleInfo;
    }

    public void setHasBundleSaleInfo(String hasBundleSaleInfo) {
        this.hasBundleSaleInfo = hasBundleSaleInfo;
    }
}
