// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the container's thread pools
package com.alibaba.ariver.kernel.common.service.executor;

import java.util.concurrent.Executor;

public interface RVExecutorService {
    Executor getExecutor(ExecutorType type);
}
