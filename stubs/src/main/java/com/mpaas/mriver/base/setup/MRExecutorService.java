// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the container's thread pools
package com.mpaas.mriver.base.setup;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MRExecutorService implements RVExecutorService {
    private final ExecutorService urgent = Executors.newCachedThreadPool();
    private final ExecutorService io = Executors.newFixedThreadPool(2);

    @Override
    public Executor getExecutor(ExecutorType type) {
        return type == ExecutorType.URGENT ? urgent : io;
    }
}
