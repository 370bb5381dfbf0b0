// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: sees each step of an app preparation; true stops it
package com.alibaba.ariver.resource.api.prepare;

public interface StepInterceptor {
    boolean before(String step, PrepareContext context);
}
