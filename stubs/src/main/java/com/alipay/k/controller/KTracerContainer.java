// Stand-in for the K mini-app runtime of the container (com.alipay.k), which no registry serves: the K runtime's start tracers, by app token
package com.alipay.k.controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class KTracerContainer {
    private static final Map<Long, KTracer> tracers = new ConcurrentHashMap<>();

    private KTracerContainer() {
    }

    public static KTracer getNonNull(long token) {
        KTracer tracer = tracers.get(token);
        if (tracer == null) {
            tracer = new KTracer();
            tracers.put(token, tracer);
        }
        return tracer;
    }

    public static final class KTracer {
        private final List<String> stubs = Collections.synchronizedList(new ArrayList<String>());

        public void stub(String name) {
            stubs.add(name);
        }

    }
}
