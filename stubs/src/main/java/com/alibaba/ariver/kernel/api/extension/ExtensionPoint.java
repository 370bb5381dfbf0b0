// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: looks up the registered extension of a point
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.kernel.api.node.Node;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ExtensionPoint<T extends Extension> {
    private static final Map<Class<?>, Extension> extensions = new ConcurrentHashMap<>();
    private final Class<T> point;
    private Node node;

    private ExtensionPoint(Class<T> point) {
        this.point = point;
    }

    public static <T extends Extension> ExtensionPoint<T> as(Class<T> point) {
        return new ExtensionPoint<>(point);
    }

    public static <T extends Extension> void register(Class<T> point, T extension) {
        extensions.put(point, extension);
    }

    public ExtensionPoint<T> node(Node node) {
        this.node = node;
        return this;
    }

    public T create() {
        return point.cast(extensions.get(point));
    }
}
