// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves. There is no vendor
// identifier service here: the OAID is a random id made once per install and kept in preferences.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    public static final int INIT_INFO_RESULT_OK = 1008610;

    /** Accepts a PEM certificate text; an empty one is refused. */
    public static boolean InitCert(Context context, String cert) {
        return cert != null && cert.contains("BEGIN CERTIFICATE");
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        final String oaid = readOrCreate(context);
        if (listener != null) {
            listener.onSupport(new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }
            });
        }
        return INIT_INFO_RESULT_OK;
    }

    private static String readOrCreate(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE);
        String id = sp.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("oaid", id).apply();
        }
        return id;
    }
}
