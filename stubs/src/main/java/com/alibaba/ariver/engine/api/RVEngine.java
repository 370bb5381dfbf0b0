// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: a render engine of pages
package com.alibaba.ariver.engine.api;

public interface RVEngine {
    String getEngineType();
}
