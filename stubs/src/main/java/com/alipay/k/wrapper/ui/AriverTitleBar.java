// Stand-in for the K mini-app runtime of the container (com.alipay.k), which no registry serves: the title bar of a K app
package com.alipay.k.wrapper.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alipay.k.wrapper.KNebulaApp;

public class AriverTitleBar implements TitleBar {
    private final TextView title;

    public AriverTitleBar(Context context, KNebulaApp app) {
        title = new TextView(context);
    }

    @Override
    public View getContent() {
        return title;
    }

    @Override
    public void setTitle(String text) {
        title.setText(text);
    }
}
