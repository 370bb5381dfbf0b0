// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: back handling of a Cube page (it has no history of its own)
package com.mpaas.mriver.engine.cube.view;

import com.alibaba.ariver.engine.BaseRenderImpl;

public class CubeBackPerform implements BaseRenderImpl.BackPerform {
    private final BaseRenderImpl render;

    public CubeBackPerform(BaseRenderImpl render) {
        this.render = render;
    }

    @Override
    public boolean performBack() {
        return false;
    }
}
