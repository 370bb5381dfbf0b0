// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: an extension the container looks up by its point
package com.alibaba.ariver.kernel.api.extension;

public interface Extension {
}
