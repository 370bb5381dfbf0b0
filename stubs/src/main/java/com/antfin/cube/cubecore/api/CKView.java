// Stand-in for the Cube card engine (com.antfin.cube), a native renderer no registry serves: the view of one Cube page (the native renderer can't run here, so it draws nothing of its own)
package com.antfin.cube.cubecore.api;

import android.content.Context;
import android.widget.FrameLayout;

public class CKView extends FrameLayout {
    private final String pageInstanceId;
    private CKScrollListener scrollListener;
    private boolean created;

    public CKView(Context context, String pageInstanceId) {
        super(context);
        this.pageInstanceId = pageInstanceId;
    }

    public void onCreate() {
        created = true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        created = false;
        removeAllViews();
    }

    public String getPageInstanceId() {
        return pageInstanceId;
    }

    public int getScrollDistance() {
        return getScrollY();
    }

    public void setScrollListener(CKScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public interface CKScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
