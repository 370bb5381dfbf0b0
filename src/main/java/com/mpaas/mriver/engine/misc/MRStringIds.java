/*
 * Re-exposes the engine module's generated R.string resource ids as static int fields of a nested
 * class, so callers can read these ids through MRStringIds.string.
 */
package com.mpaas.mriver.engine.misc;

import com.mpaas.mriver.engine.R;

/**
 * String resource ids of the engine module.
 */
public final class MRStringIds {

    /**
     * The fields are static but not final, so each one holds the R value copied when this class is
     * initialized. Code can reassign them at runtime.
     */
    public final static class string {
        public static int mr_h5_backward = R.string.mr_h5_backward;
        public static int mr_h5_loading_failed = R.string.mr_h5_loading_failed;
        public static int mr_h5_network_check = R.string.mr_h5_network_check;

        public static int mr_h5_close = R.string.mr_h5_close;

        /**
         * The error page texts come in pairs: a main string and a matching "_sub" string for each
         * error kind.
         */
        public static int mr_h5_error_page_network_unavailable = R.string.mr_h5_error_page_network_unavailable;
        public static int mr_h5_error_page_network_unavailable_sub = R.string.mr_h5_error_page_network_unavailable_sub;
        public static int mr_h5_error_page_site_error = R.string.mr_h5_error_page_site_error;
        public static int mr_h5_error_page_site_error_sub = R.string.mr_h5_error_page_site_error_sub;
        public static int mr_h5_error_page_unknown_error = R.string.mr_h5_error_page_unknown_error;
        public static int mr_h5_error_page_unknown_error_sub = R.string.mr_h5_error_page_unknown_error_sub;
        public static int mr_h5_menu_refresh = R.string.mr_h5_menu_refresh;
    }
}
