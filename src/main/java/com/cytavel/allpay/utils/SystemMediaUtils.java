/*
 * Static helpers that prepare intents for picking or capturing images and video, and read a picked
 * image back. startMedia is the entry point: it maps a StartMediaType to the runtime permissions
 * it needs, requests any that are missing through AndPermission, and on success calls
 * dispatchMedia, which hands the type to one of four launch helpers. Each helper builds its
 * intent, creates a timestamped temp file in the app's external files area, turns it into a URI
 * with getFileUri and passes all three to StartMediaCallback.onMediaReady. The caller starts the
 * intent and can pass the result to resolveBitmapFromIntent. Caught exceptions and refused
 * permissions reach onError with code 1.
 */
package com.cytavel.allpay.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.hello.pet.R;
import com.cytavel.allpay.web.permission.PermissionRationaleHelper;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.io.File;
import java.util.List;

public class SystemMediaUtils {

    /**
     * Prefers the content URI in the result and decodes it with ImageUtils; only when there is no
     * URI does it fall back to the Bitmap under the "data" extra, where camera apps put a
     * thumbnail when no output file was given. A null intent gives null, and so does any
     * exception, a failed cast included, because it is swallowed.
     */
    @Nullable
    public static Bitmap resolveBitmapFromIntent(Context context, Intent data) {
        Bitmap photo = null;
        try {
            if (data != null && (data.getData() != null || data.getExtras() != null)) {
                Uri uri = data.getData();
                if (uri != null) {
                    photo = ImageUtils.getBitmapFromUri(context, uri);
                } else {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        photo = (Bitmap) extras.get("data");
                    }
                }
            }
        } catch (Exception ignored){
        }

        return photo;
    }

    public static Uri getFileUri(Context context, File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                    context,
                    "com.jingyao.easybike",
                    file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static File createExternalTempFile(Context context, String prefix, String suffix, String fileType) {
        // getExternalFilesDir can return null when external storage is unavailable, and
        // File.createTempFile then uses the system temp directory. Any failure to create the file
        // returns null instead of throwing.
        File dir = context.getExternalFilesDir(fileType);
        File file = null;
        try {
            file = File.createTempFile(
                    prefix,
                    suffix,
                    dir
            );
        } catch (Exception ignored){
        }

        return file;
    }

    /**
     * Makes the gallery picker the chooser's main intent and adds camera capture as an extra
     * initial choice, so one dialog offers both. The file and URI are made before launch because
     * the camera intent must name its output first. Unlike the other helpers it calls
     * File.createTempFile directly, so a file failure reaches onError instead of yielding a null
     * file.
     */
    private static void launchImageChooser(Context context, @NonNull StartMediaCallback callback) {
        if (context == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
            galleryIntent.setType("image/*");
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File photoFile = File.createTempFile(
                    "IMG_" + String.valueOf(System.currentTimeMillis()),
                    ".jpg",
                    dir
            );

            Uri uri = getFileUri(context, photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            Intent chooserIntent = Intent.createChooser(galleryIntent, context.getString(R.string.title_select_image));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] {takePictureIntent});
            callback.onMediaReady(chooserIntent, uri, photoFile);
        } catch (Exception exp) {
            exp.printStackTrace();
            callback.onError(1, String.valueOf(exp.getMessage()));
        }
    }

    /**
     * Returns with no callback at all when context or callback is null; a null type throws from
     * the switch.
     */
    public static void startMedia(final Context context, final StartMediaType type, @NonNull final StartMediaCallback callback) {
        if (context == null) {
            return;
        }
        if (callback == null) {
            return;
        }

        // Camera types need camera plus both storage permissions; picking needs storage only.
        final String[] permission;
        switch (type) {
            case IMAGE_CAMERA_AND_PICK:
            case IMAGE_CAMERA:
            case VIDEO_CAMERA:
                permission = new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                break;
            case IMAGE_PICK:
                permission = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                break;
            default:
                permission = null;
        }

        if (permission == null) {
            return;
        }

        // When every permission is already held the launch happens at once; otherwise the runtime
        // request's outcome decides.
        if (!AndPermission.hasPermissions(context, permission)) {
            AndPermission.with(context)
                    .runtime()
                    .permission(permission)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> forgePermissions) {
                            dispatchMedia(context, type, callback);
                        }
                    }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> forgePermissions) {
                    // A permission refused for good can no longer be requested, so a rationale
                    // dialog is shown, and when its action runs the permissions are checked again
                    // before launching. A plain refusal, a cancelled dialog or a still-missing
                    // permission ends in onError(1, "").
                    if (AndPermission.hasAlwaysDeniedPermission(context, permission)) {
                        PermissionRationaleHelper.showRationaleDialog(context, forgePermissions, new Setting.Action() {
                            @Override
                            public void onAction() {
                                if (AndPermission.hasPermissions(context, permission)) {
                                    dispatchMedia(context, type, callback);
                                } else {
                                    callback.onError(1, "");
                                }
                            }
                        }, new PermissionRationaleHelper.DialogCancelCallback() {

                            @Override
                            public void onCancel() {
                                callback.onError(1, "");
                            }
                        });
                    } else {
                        callback.onError(1, "");
                    }
                }
            })
                    .start();
        } else {
            dispatchMedia(context, type, callback);
        }
    }

    private static void launchImagePick(Context context, @NonNull StartMediaCallback callback) {
        if (context == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        try {
            // A temp file and URI are made even though a pick intent does not write to them, so
            // the callback receives the same three values as for capture.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            File photoFile = createExternalTempFile(
                    context,
                    "IMG_" + System.currentTimeMillis(),
                    ".jpg",
                    Environment.DIRECTORY_PICTURES
            );
            Uri uri = getFileUri(context, photoFile);
            Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.title_select_image));
            callback.onMediaReady(chooserIntent, uri, photoFile);
        } catch (Exception exp) {
            callback.onError(1, String.valueOf(exp.getMessage()));
        }
    }

    private static void launchImageCapture(Context context, @NonNull StartMediaCallback callback) {
        try {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When no app can handle the capture intent, neither onMediaReady nor onError is
            // called.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                File photoFile = createExternalTempFile(
                        context,
                        "IMG_" + System.currentTimeMillis(),
                        ".jpg",
                        Environment.DIRECTORY_PICTURES
                );
                Uri uri = getFileUri(context, photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                callback.onMediaReady(intent, uri, photoFile);
            }
        } catch (Exception exp) {
            callback.onError(1, String.valueOf(exp.getMessage()));
        }
    }

    /**
     * Reached only once permissions are held; each enum constant maps to one helper.
     */
    private static void dispatchMedia(Context context, @NonNull StartMediaType type, @NonNull StartMediaCallback callback) {
        switch (type) {
            case IMAGE_CAMERA_AND_PICK:
                launchImageChooser(context, callback);
                break;
            case IMAGE_CAMERA:
                launchImageCapture(context, callback);
                break;
            case VIDEO_CAMERA:
                launchVideoCapture(context, callback);
                break;
            case IMAGE_PICK:
                launchImagePick(context, callback);
                break;
        }
    }

    private static void launchVideoCapture(Context context, @NonNull StartMediaCallback callback) {
        try {
            final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                File videoFile = createExternalTempFile(
                        context,
                        "Video_" + System.currentTimeMillis(),
                        ".mp4",
                        Environment.DIRECTORY_DCIM
                );
                Uri uri = getFileUri(context, videoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // A value of 1 asks the camera app for high-quality video; the file goes to the
                // DCIM type directory under the app's external files.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                callback.onMediaReady(intent, uri, videoFile);
            }
        } catch (Exception exp) {
            callback.onError(1, String.valueOf(exp.getMessage()));
        }
    }

    public enum StartMediaType {
        IMAGE_PICK,
        IMAGE_CAMERA,
        IMAGE_CAMERA_AND_PICK,
        VIDEO_CAMERA,
    }

    /**
     * onError always gets code 1 from this class, with the exception message or an empty string.
     * onMediaReady gives the intent to start and the URI and file where capture output is written.
     */
    public interface StartMediaCallback {
        void onError(int code, String error);
        void onMediaReady(Intent intent, Uri uri, File file);
    }

}
