package com.cytavel.allpay.paycomponent.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * What a channel pays with: its params (an SDK order string or a bank token), the method
 * ("HERF" opens the sign-and-pay page) and a page url.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CredentialData implements Serializable {
    private String params;
    private String method;
    private String url;

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
