// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the release scene of an app version
package com.alibaba.ariver.resource.api.models;

public enum AppInfoScene {
    ONLINE,
    TRIAL,
    REVIEW,
    DEBUG,
    INSPECT
}
