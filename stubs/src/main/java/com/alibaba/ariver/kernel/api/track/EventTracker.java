// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the container's event tracking
package com.alibaba.ariver.kernel.api.track;

import com.alibaba.ariver.kernel.api.node.Node;

public interface EventTracker {
    void stub(Node node, String event);
}
