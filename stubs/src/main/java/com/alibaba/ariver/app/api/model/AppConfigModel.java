// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the app's app.json (its pages)
package com.alibaba.ariver.app.api.model;

import java.util.List;

public class AppConfigModel {
    private List<String> pages;

    public List<String> getPages() {
        return pages;
    }

    public void setPages(List<String> pages) {
        this.pages = pages;
    }
}
