// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: exit handling of a Cube page (destroys its render)
package com.mpaas.mriver.engine.cube.view;

import com.alibaba.ariver.engine.BaseRenderImpl;

public class CubeExitPerform implements BaseRenderImpl.ExitPerform {
    private final BaseRenderImpl render;

    public CubeExitPerform(BaseRenderImpl render) {
        this.render = render;
    }

    @Override
    public void performExit() {
        render.destroy();
    }
}
