// Stand-in for the mPaaS native video player (com.alipay.nativeplayer), which no registry serves: the native player's build profile
package com.alipay.nativeplayer;

public final class Profile {
    public static boolean isLoadChinaDrm = false;

    private Profile() {
    }
}
