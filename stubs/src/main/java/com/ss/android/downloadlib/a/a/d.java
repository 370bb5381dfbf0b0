// Stand-in for the ad SDK download library (com.ss.android.downloadlib), which no registry serves: hears the answer of the reserve-Wi-Fi dialog (a: confirmed, b: not)
package com.ss.android.downloadlib.a.a;

public interface d {
    void a();

    void b();
}
