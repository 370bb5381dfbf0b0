// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: hears a render scroll
package com.alibaba.ariver.engine.api.bridge.model;

public interface ScrollChangedCallback {
    void onScroll(int x, int y);
}
