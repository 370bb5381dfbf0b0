// Stand-in for the ad SDK download library (com.ss.android.downloadlib), which no registry serves: the layout provider of the reserve-Wi-Fi dialog (layout, confirm button id, cancel button id)
package com.ss.android.downloadlib.a.a;

public interface c {
    int a();

    int b();

    int c();
}
