// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: trace sections, handed on to android.os.Trace
package com.alibaba.ariver.kernel.common.utils;

import android.os.Trace;

public final class RVTraceUtils {
    private RVTraceUtils() {
    }

    public static void traceBeginSection(String name) {
        Trace.beginSection(name);
    }

    public static void traceEndSection(String name) {
        Trace.endSection();
    }

    public static void asyncTraceBegin(String name, int cookie) {
        Trace.beginAsyncSection(name, cookie);
    }

    public static void asyncTraceEnd(String name, int cookie) {
        Trace.endAsyncSection(name, cookie);
    }
}
