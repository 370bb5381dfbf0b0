// Stand-in for the maker's H5 container SDK (com.carkey.hybrid): one call from a page.
package com.carkey.hybrid;

public class JsCallProto {
    private final String service;
    private final String method;
    private final String model;
    private final String callbackId;

    public JsCallProto(String service, String method, String model, String callbackId) {
        this.service = service;
        this.method = method;
        this.model = model;
        this.callbackId = callbackId;
    }

    public String getService() { return service; }

    public String getMethod() { return method; }

    /** The call's argument, usually JSON object text. */
    public String getModel() { return model; }

    public String getCallbackId() { return callbackId; }
}
