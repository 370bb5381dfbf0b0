/*
 * Resolves the current user ID by asking the registered RVAccountService first, then the logging
 * context, and finally falling back to a fixed placeholder, so an empty result from one source
 * moves on to the next.
 */
package com.mpaas.mriver.resource.api.util;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public class MRAccountUtil {
    /**
     * Placeholder returned when neither the account service nor the log context yields a non-empty
     * ID.
     */
    private static String dummyUserId = "dummy_userid";

    public MRAccountUtil() {
    }

    public static String getUserId() {
        String userId = null;
        RVAccountService accountService = RVProxy.get(RVAccountService.class);
        if (accountService != null) {
            userId = accountService.getUserId();
        }

        if (TextUtils.isEmpty(userId)) {
            userId = LoggerFactory.getLogContext().getUserId();
        }

        if (TextUtils.isEmpty(userId)) {
            userId = dummyUserId;
        }

        return userId;
    }
}
