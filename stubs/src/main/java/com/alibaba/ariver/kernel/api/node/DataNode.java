// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: a node that holds data by type
package com.alibaba.ariver.kernel.api.node;

public interface DataNode extends Node {
    <T> T getData(Class<T> clazz);

    <T> void setData(Class<T> clazz, T data);
}
