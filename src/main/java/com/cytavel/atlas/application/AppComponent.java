package com.cytavel.atlas.application;

import android.content.Context;

import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.dbbundle.accessor.UserDBAccessor;

/**
 * What the application hands the startup tasks: the state they read at start.
 */
public class AppComponent {
    private final Context context;

    public AppComponent(Context context) {
        this.context = context;
    }

    /** The signed-in user's stored details (empty when signed out). */
    public UserDBAccessor getUserInfo() {
        return DBAccessor.getInstance().getUserDBAccessor();
    }

    public boolean hasAgreedPrivacy() {
        return PrivacyUtils.isPrivacyAgreed(context);
    }
}
