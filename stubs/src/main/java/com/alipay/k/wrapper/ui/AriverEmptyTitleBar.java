// Stand-in for the K mini-app runtime of the container (com.alipay.k), which no registry serves: the empty title bar of a K app started with noTitleBar
package com.alipay.k.wrapper.ui;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;

public class AriverEmptyTitleBar implements TitleBar {
    private final View content;

    public AriverEmptyTitleBar(Context context) {
        content = new View(context);
    }

    @Override
    public View getContent() {
        return content;
    }

    @Override
    public void setTitle(String title) {
    }
}
