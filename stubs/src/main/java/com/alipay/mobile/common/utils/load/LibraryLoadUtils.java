// Stand-in for the mPaaS framework services (com.alipay.mobile), which no registry serves: loads a native library (none of the SDK's native libraries ship here, so loading fails with UnsatisfiedLinkError)
package com.alipay.mobile.common.utils.load;

public final class LibraryLoadUtils {
    private LibraryLoadUtils() {
    }

    public static void loadLibrary(String libName, boolean fromBundle) {
        System.loadLibrary(libName);
    }
}
