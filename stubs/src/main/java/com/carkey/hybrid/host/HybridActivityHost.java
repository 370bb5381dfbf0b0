// Stand-in for the maker's H5 container SDK (com.carkey.hybrid): a page hosted by an activity.
package com.carkey.hybrid.host;

import android.app.Activity;
import android.content.Intent;

public class HybridActivityHost implements HybridHost {
    private final Activity activity;

    public HybridActivityHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
