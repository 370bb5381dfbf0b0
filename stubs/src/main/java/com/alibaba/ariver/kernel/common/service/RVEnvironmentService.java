// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the host environment
package com.alibaba.ariver.kernel.common.service;

import android.content.Context;

public interface RVEnvironmentService {
    Context getApplicationContext();
}
