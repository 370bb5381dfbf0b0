// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the template an app is built on
package com.alibaba.ariver.resource.api.models;

public class TemplateConfigModel {
    private String templateId;
    private TemplateExtModel extModel;
    private String extUrl;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public TemplateExtModel getExtModel() {
        return extModel;
    }

    public void setExtModel(TemplateExtModel extModel) {
        this.extModel = extModel;
    }

    public String getExtUrl() {
        return extUrl;
    }

    public void setExtUrl(String extUrl) {
        this.extUrl = extUrl;
    }
}
