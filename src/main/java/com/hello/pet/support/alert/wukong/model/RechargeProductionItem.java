package com.hello.pet.support.alert.wukong.model;

import java.util.HashMap;

/** A coin recharge choice of the recharge alert: how many coins for what price, and whether chosen. */
public class RechargeProductionItem {
    private String procutionId;
    private String num;
    private String price;
    private int selected;

    public void setProcutionId(String procutionId) {
        this.procutionId = procutionId;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("procutionId", procutionId);
        map.put("num", num);
        map.put("price", price);
        map.put("selected", selected);
        return map;
    }
}
