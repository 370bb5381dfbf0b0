// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the size a render is created with
package com.alibaba.ariver.engine.api.bridge.model;

public class CreateParams {
    public int containerWidth;
    public int containerHeight;
}
