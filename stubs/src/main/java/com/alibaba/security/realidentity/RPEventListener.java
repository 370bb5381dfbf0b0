// Stand-in for the Alibaba real-identity (face verification) SDK, which no registry serves: the result listener.
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public abstract void onFinish(RPResult auditResult, String code, String msg);
}
