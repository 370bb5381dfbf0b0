// Stand-in for the mPaaS multimedia SDK (com.alipay.android.phone.mobilecommon.multimedia), which no registry serves: the media cloud, kept in the app's files (no media server is reachable here): content stored under a cloud id made from its digest
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.service;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;

public class MediaCloudStore {
    private final File root;

    public MediaCloudStore(Context context) {
        root = new File(context.getFilesDir(), "media_cloud");
    }

    public String put(byte[] content) throws IOException {
        String cloudId = "cid_" + digest(content);
        root.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(root, cloudId))) {
            out.write(content);
        }
        return cloudId;
    }

    /** The stored content of the id, or null. */
    public byte[] get(String cloudId) throws IOException {
        File file = file(cloudId);
        return file == null ? null : Files.readAllBytes(file.toPath());
    }

    public boolean delete(String cloudId) {
        File file = file(cloudId);
        return file != null && file.delete();
    }

    private File file(String cloudId) {
        if (cloudId == null || !cloudId.startsWith("cid_") || cloudId.contains("/")) {
            return null;
        }
        File file = new File(root, cloudId);
        return file.isFile() ? file : null;
    }

    private static String digest(byte[] content) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(content)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
