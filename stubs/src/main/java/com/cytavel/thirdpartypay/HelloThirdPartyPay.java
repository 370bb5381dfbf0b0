/*
 * Stand-in for the maker's bank pay SDK bridge (com.cytavel.thirdpartypay): hands out the bank
 * platform of a platform type ("CCB_PAY", "CMBC_PAY", "BOC_PAY", "CMB_PAY", "ABC_PAY",
 * "SPDB_PAY", "CUQP_PAY"); null for any other type. The platforms answer unpaid; only test code
 * may set them to paid.
 */
package com.cytavel.thirdpartypay;

import android.app.Activity;

import com.cytavel.thirdpartypay.module.base.BasePayPlatform;

import java.util.Arrays;
import java.util.List;

public final class HelloThirdPartyPay {
    private static final List<String> PLATFORMS =
            Arrays.asList("CCB_PAY", "CMBC_PAY", "BOC_PAY", "CMB_PAY", "ABC_PAY", "SPDB_PAY", "CUQP_PAY");
    private static volatile boolean paidForTest;

    private HelloThirdPartyPay() {
    }

    public static BasePayPlatform getPlatform(Activity activity, String platformType) {
        return PLATFORMS.contains(platformType) ? new BasePayPlatform(platformType) : null;
    }

    /** For tests only: true makes the following bank payments answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static boolean isPaidForTest() {
        return paidForTest;
    }
}
