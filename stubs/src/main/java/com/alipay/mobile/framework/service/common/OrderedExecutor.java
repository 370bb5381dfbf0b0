// Stand-in for the mPaaS framework (com.alipay.mobile.framework), which no registry serves: runs tasks one at a time in submission order
package com.alipay.mobile.framework.service.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrderedExecutor {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void submit(String key, Runnable task) {
        executor.execute(task);
    }
}
