// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the container's start hook, a provider the manifest declares, so setup runs before any mini-app activity
package com.mpaas.mriver.base.setup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class MRSetupProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        MRSetupComposer.setup(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
