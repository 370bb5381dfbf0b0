/*
 * A request model for the agreement-sign call: a bean of nine string fields and one boolean that
 * callers fill through setters before the request is sent. It extends BaseAllPayApiModel and is
 * tagged with the action name user.account.aliPayAgreementSign.
 */
package com.cytavel.allpay.sign.model.api;

import com.cytavel.allpay.paycomponent.model.api.BaseAllPayApiModel;
import com.cytavel.networking.http.core.ActionValue;

@ActionValue("user.account.aliPayAgreementSign")
public class SignContractRequest extends BaseAllPayApiModel {
    private String memo;
    private String creditModel;
    private String sceneType;
    private String paySignOrderNo;
    private String signChannel;
    /**
     * Stays false unless setConfirmed is called, since the constructor assigns nothing.
     */
    private boolean checkConfirmed;
    /**
     * Kept as a String, not a boolean, so whatever text the caller sets is what the request
     * carries.
     */
    private String useSDK;
    private String aliPayReturnUrl;
    private String actionOrigin;
    private String businessType;

    /**
     * Leaves every string field null and checkConfirmed false; neither this constructor nor the
     * setters check any value.
     */
    public SignContractRequest() {

    }

    public String getActionOrigin() {
        return actionOrigin;
    }

    public String getAliPayReturnUrl() {
        return aliPayReturnUrl;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCreditModel() {
        return creditModel;
    }

    public String getMemo() {
        return memo;
    }

    public String getPaySignOrderNo() {
        return paySignOrderNo;
    }

    public String getSceneType() {
        return sceneType;
    }

    public String getSignChannel() {
        return signChannel;
    }

    public String getUseSDK() {
        return useSDK;
    }

    public boolean isCheckConfirmed() {
        return checkConfirmed;
    }

    public void setActionOrigin(String actionOrigin) {
        this.actionOrigin = actionOrigin;
    }

    public void setAliPayReturnUrl(String aliPayReturnUrl) {
        this.aliPayReturnUrl = aliPayReturnUrl;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * Writes checkConfirmed, the flag read back through isCheckConfirmed rather than a getter
     * named after this setter.
     */
    public void setConfirmed(boolean checkConfirmed) {
        this.checkConfirmed = checkConfirmed;
    }

    public void setCreditModel(String creditModel) {
        this.creditModel = creditModel;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPaySignOrderNo(String paySignOrderNo) {
        this.paySignOrderNo = paySignOrderNo;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public void setSignChannel(String signChannel) {
        this.signChannel = signChannel;
    }

    public void setUseSDK(String useSDK) {
        this.useSDK = useSDK;
    }
}
