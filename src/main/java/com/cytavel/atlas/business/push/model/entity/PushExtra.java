package com.cytavel.atlas.business.push.model.entity;

/**
 * The extras of a notification: the page it opens, if any.
 */
public class PushExtra {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
