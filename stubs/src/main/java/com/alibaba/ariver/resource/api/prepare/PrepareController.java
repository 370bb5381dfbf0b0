// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: runs an app preparation
package com.alibaba.ariver.resource.api.prepare;

public interface PrepareController {
    void start();
}
