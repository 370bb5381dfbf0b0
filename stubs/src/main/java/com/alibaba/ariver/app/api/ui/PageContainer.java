// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the view that holds a page
package com.alibaba.ariver.app.api.ui;

import android.view.View;

public interface PageContainer {
    View getView();
}
