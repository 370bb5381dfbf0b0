// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the kinds of container thread pools
package com.alibaba.ariver.kernel.common.service.executor;

public enum ExecutorType {
    URGENT,
    IO,
    NORMAL
}
