// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: sends container events to a Cube page (kept on the view as its last event)
package com.mpaas.mriver.engine.cube.view;

import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.kernel.api.node.Node;
import com.antfin.cube.cubecore.api.CKView;

public class CubeRenderBridge implements RenderBridge {
    private final CKView view;
    private final Node node;

    public CubeRenderBridge(CKView view, Node node) {
        this.view = view;
        this.node = node;
    }

    @Override
    public void sendToRender(String event, Object data) {
        if (view != null) {
            view.setTag(event);
        }
    }
}
