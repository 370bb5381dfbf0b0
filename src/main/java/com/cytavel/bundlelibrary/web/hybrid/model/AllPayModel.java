/*
 * Holds the pay-desk request fields a web page sends: area and city codes, business scene and
 * type, the amount, and the order list. The pay service gets an instance from JsonUtils given the
 * page's model text and reads only payList from it, copying that list onto the core pay model.
 */
package com.cytavel.bundlelibrary.web.hybrid.model;

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;

import java.util.List;

public class AllPayModel {

    private String adCode;
    private String businessScene;
    private String businessType;
    private String cityCode;
    /**
     * Kept as a String, so this class does no numeric rounding or formatting of the amount.
     */
    private String payMoney;
    private List<OrderInfoBean> payList;

    public String getAdCode() {
        return adCode;
    }

    public String getBusinessScene() {
        return businessScene;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCityCode() {
        return cityCode;
    }

    public List<OrderInfoBean> getPayList() {
        return payList;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setPayList(List<OrderInfoBean> payList) {
        this.payList = payList;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

}
