// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the host's signed-in account
package com.alibaba.ariver.kernel.common.service;

public interface RVAccountService {
    String getUserId();
}
