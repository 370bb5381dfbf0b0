/*
 * A request model for the agreement-unsign call: four string fields set through setters, extending
 * BaseAllPayApiModel and tagged with the action name user.account.aliPayAgreementUnSign.
 */
package com.cytavel.allpay.sign.model.api;

import androidx.annotation.Nullable;

import com.cytavel.allpay.paycomponent.model.api.BaseAllPayApiModel;
import com.cytavel.networking.http.core.ActionValue;

@ActionValue("user.account.aliPayAgreementUnSign")
public class UnSignContractRequest extends BaseAllPayApiModel {
    private String actionOrigin;
    private String sceneType;
    private String businessType;
    /**
     *  用户申请解约的原因，可以为空
     */
    @Nullable
    private String unsignReason;

    /**
     * Leaves all four fields null; of these, only unsignReason is marked as allowed to stay null.
     */
    public UnSignContractRequest() {

    }

    public String getActionOrigin() {
        return actionOrigin;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getSceneType() {
        return sceneType;
    }

    public String getUnsignReason() {
        return unsignReason;
    }

    public void setActionOrigin(String actionOrigin) {
        this.actionOrigin = actionOrigin;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public void setUnsignReason(String unsignReason) {
        this.unsignReason = unsignReason;
    }
}
