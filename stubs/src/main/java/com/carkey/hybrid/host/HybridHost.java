// Stand-in for the maker's H5 container SDK (com.carkey.hybrid): what hosts a page.
package com.carkey.hybrid.host;

import android.app.Activity;
import android.content.Intent;

public interface HybridHost {
    Activity getActivity();

    void startActivityForResult(Intent intent, int requestCode);
}
