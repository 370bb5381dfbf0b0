// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the container's page container and title bar
package com.mpaas.mriver.integration.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.app.proxy.RVViewFactory;

public class MRViewFactory implements RVViewFactory {
    @Override
    public PageContainer createPageContainer(Context context, App app, ViewGroup parent) {
        return new MRPageContainer(context);
    }

    @Override
    public TitleBar createTitleBar(Context context, App app) {
        return new MRTitleBar(context);
    }

    public static class MRPageContainer implements PageContainer {
        private final FrameLayout view;

        public MRPageContainer(Context context) {
            view = new FrameLayout(context);
        }

        @Override
        public View getView() {
            return view;
        }
    }

    public static class MRTitleBar implements TitleBar {
        private final TextView view;

        public MRTitleBar(Context context) {
            view = new TextView(context);
        }

        @Override
        public View getContent() {
            return view;
        }

        @Override
        public void setTitle(String title) {
            view.setText(title);
        }
    }
}
