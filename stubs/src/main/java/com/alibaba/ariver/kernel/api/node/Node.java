// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: a node of the app/page tree
package com.alibaba.ariver.kernel.api.node;

public interface Node {
}
