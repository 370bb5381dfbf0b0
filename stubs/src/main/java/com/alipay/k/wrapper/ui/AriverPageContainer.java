// Stand-in for the K mini-app runtime of the container (com.alipay.k), which no registry serves: the page container of a K app
package com.alipay.k.wrapper.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.ui.PageContainer;

public class AriverPageContainer implements PageContainer {
    private final FrameLayout view;

    public AriverPageContainer(Context context, App app) {
        view = new FrameLayout(context);
    }

    @Override
    public View getView() {
        return view;
    }
}
