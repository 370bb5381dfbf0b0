// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: may rewrite a package download url
package com.alibaba.ariver.resource.api.proxy;

import android.os.Bundle;

public interface RVResourceDownloadProxy {
    String checkDownloadUrl(Bundle bundle, String url, boolean isApp);
}
