// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the Cube render engine of pages
package com.mpaas.mriver.engine.cube;

import com.alibaba.ariver.engine.api.RVEngine;

public class CubeEngineProxy implements RVEngine {
    @Override
    public String getEngineType() {
        return "CUBE";
    }
}
