// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: sends events from the container to a rendered page
package com.alibaba.ariver.engine.api.bridge;

public interface RenderBridge {
    void sendToRender(String event, Object data);
}
