/*
 * Stand-in for the maker's magic-cube page engine (com.cytavel.magiccube): no page engine here;
 * preloading pages only records their urls.
 */
package com.cytavel.magiccube.v2.configs;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class MagicCube {
    public static final MagicCube a = new MagicCube();

    private final Set<String> preloaded = new CopyOnWriteArraySet<>();

    private MagicCube() {
    }

    /** Preloads the pages at these urls. */
    public void a(List<String> urls) {
        if (urls != null) {
            preloaded.addAll(urls);
        }
    }
}
