// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the install records of apps (kept in memory)
package com.mpaas.mriver.resource.storage.dbdao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppStatusStorage {
    private static final AppStatusStorage INSTANCE = new AppStatusStorage();
    private final List<Record> records = new ArrayList<>();

    public static AppStatusStorage getInstance() {
        return INSTANCE;
    }

    public synchronized void createOrUpdateAppInstalled(String appId, String version, String installPath, int solo) {
        deleteAppInstall(appId, version, solo);
        records.add(new Record(appId, version, installPath, solo));
    }

    /** The path of the app's latest install. */
    public synchronized String getInstalledPath(String appId) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).appId.equals(appId)) {
                return records.get(i).installPath;
            }
        }
        return null;
    }

    public synchronized String getInstalledPath(String appId, String version, int solo) {
        for (Record record : records) {
            if (record.appId.equals(appId) && record.version.equals(version) && record.solo == solo) {
                return record.installPath;
            }
        }
        return null;
    }

    /** Drops the app's records of that version, or all of them for a null version. */
    public synchronized void deleteAppInstall(String appId, String version) {
        deleteAppInstall(appId, version, -1);
    }

    private void deleteAppInstall(String appId, String version, int solo) {
        Iterator<Record> it = records.iterator();
        while (it.hasNext()) {
            Record record = it.next();
            if (record.appId.equals(appId) && (version == null || record.version.equals(version)) && (solo < 0 || record.solo == solo)) {
                it.remove();
            }
        }
    }

    private static final class Record {
        final String appId;
        final String version;
        final String installPath;
        final int solo;

        Record(String appId, String version, String installPath, int solo) {
            this.appId = appId;
            this.version = String.valueOf(version);
            this.installPath = installPath;
            this.solo = solo;
        }
    }
}
