// Stand-in for the maker's share SDK (com.cheyaoshi.ckshare): the share result callback.
package com.cheyaoshi.ckshare.intf;

public interface IShareCallback {
    /** resultCode 0 means shared. */
    void callback(int shareType, int resultCode);
}
