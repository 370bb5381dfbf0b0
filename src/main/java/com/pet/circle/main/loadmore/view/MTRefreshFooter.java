/*
 * Load-more footer built on the library's classic footer that sets its title text to a fixed
 * colour; both shorter constructors chain into the three-argument one, so every construction path
 * applies it.
 */
package com.pet.circle.main.loadmore.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class MTRefreshFooter extends ClassicsFooter {

    public MTRefreshFooter(Context context) {
        this(context, null);
    }

    public MTRefreshFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MTRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTitleColor();
    }

    private void initTitleColor() {
        //标题文字颜色
        mTitleText.setTextColor(0xFF999999);
    }
}
