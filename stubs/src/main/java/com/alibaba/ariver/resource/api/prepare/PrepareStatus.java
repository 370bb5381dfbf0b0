// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: a status report of an app preparation
package com.alibaba.ariver.resource.api.prepare;

public class PrepareStatus {
    public final int status;
    public final String code;

    public PrepareStatus(int status, String code) {
        this.status = status;
        this.code = code;
    }
}
