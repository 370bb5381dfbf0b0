// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: whether the container runs in debug mode
package com.alibaba.ariver.kernel.common.utils;

public final class RVKernelUtils {
    private static boolean debug;

    private RVKernelUtils() {
    }

    public static boolean isDebug() {
        return debug;
    }
}
