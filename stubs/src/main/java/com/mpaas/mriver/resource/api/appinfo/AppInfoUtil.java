// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: reads of app infos: the app type, version order
package com.mpaas.mriver.resource.api.appinfo;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.Comparator;

public final class AppInfoUtil {
    /** Compares dotted versions part by part as numbers ("1.10.0" after "1.9.2"); a missing part counts as 0. */
    public static final Comparator<String> VERSION_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            String[] pa = a.split("\\.");
            String[] pb = b.split("\\.");
            for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
                long va = i < pa.length ? parse(pa[i]) : 0;
                long vb = i < pb.length ? parse(pb[i]) : 0;
                if (va != vb) {
                    return va < vb ? -1 : 1;
                }
            }
            return 0;
        }

        private long parse(String part) {
            try {
                return Long.parseLong(part.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    };

    private AppInfoUtil() {
    }

    /** The "appType" of the app's extend info; 0 when there is none. */
    public static int getAppType(AppModel appModel) {
        return appModel == null ? 0 : JSONUtils.getInt(appModel.getExtendInfos(), "appType", 0);
    }
}
