// Stand-in for the mPaaS mini-program container (com.mpaas.mriver.integration), which no registry
// serves: the app's factory of native views embedded in a page, by type.
package com.mpaas.mriver.integration.embed;

public interface RVEmbedProxy {
    Class<?> getEmbedViewClass(String type);
}
