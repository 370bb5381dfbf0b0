// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: a template app's extension config
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class TemplateExtModel {
    private JSONObject ext;
    private JSONObject extPages;

    public JSONObject getExt() {
        return ext;
    }

    public void setExt(JSONObject ext) {
        this.ext = ext;
    }

    public JSONObject getExtPages() {
        return extPages;
    }

    public void setExtPages(JSONObject extPages) {
        this.extPages = extPages;
    }
}
