// Stand-in for the Alibaba real-identity (face verification) SDK, which no registry serves: the audit result.
package com.alibaba.security.realidentity;

public final class RPResult {
    public static final RPResult AUDIT_NOT = new RPResult(-1, "AUDIT_NOT");
    public static final RPResult AUDIT_PASS = new RPResult(1, "AUDIT_PASS");
    public static final RPResult AUDIT_FAIL = new RPResult(2, "AUDIT_FAIL");

    public final int code;
    private final String name;

    private RPResult(int code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
