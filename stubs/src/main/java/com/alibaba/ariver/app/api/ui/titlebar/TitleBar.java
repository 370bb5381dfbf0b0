// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the title bar above a page
package com.alibaba.ariver.app.api.ui.titlebar;

import android.view.View;

public interface TitleBar {
    View getContent();

    void setTitle(String title);
}
