// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: creates the page container and title bar views
package com.alibaba.ariver.app.proxy;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;

public interface RVViewFactory {
    PageContainer createPageContainer(Context context, App app, ViewGroup parent);

    TitleBar createTitleBar(Context context, App app);
}
