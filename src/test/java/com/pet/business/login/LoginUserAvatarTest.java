/*
 * Runs the avatar and nickname screen from picking a gallery image to saving the profile on the
 * backend. The picked PNG goes through the screen's pick request, the crop screen and the upload;
 * after submitting, the test reads user u1 from the server state. Native graphics mode makes
 * bitmaps really encode and decode, so the cropped file's size can be checked.
 */
package com.pet.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import com.cheyaoshi.cropimage.CropImageActivity;
import com.google.gson.JsonObject;
import com.hello.pet.R;
import com.pet.business.MeTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginUserAvatarTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = MeTests.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickCropCompressAndSaveChangesTheServersProfile() throws IOException {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LoginUserAvatarActivity.class)
                .putExtra("USER_NICKNAME", "橘子的铲屎官").putExtra("USER_AVATAR", "https://img.petapp.example/avatar/u1.png");
        ActivityController<LoginUserAvatarActivity> controller = Robolectric.buildActivity(LoginUserAvatarActivity.class, open).setup();
        LoginUserAvatarActivity screen = controller.get();
        // The nickname extra prefills the edit field when the screen is created.
        assertEquals("橘子的铲屎官", ((EditText) screen.findViewById(R.id.userNickName)).getText().toString());

        File picked = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 60 by 40 image, not square, so equal sides found after cropping come from the crop
            // step.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.userHeadImg).performClick();
        MeTests.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent[] pick = new Intent[1];
        // Peeking first keeps a polling round from taking anything until an intent exists; once
        // one appears it is taken off the queue and kept in pick[0] for the result below.
        MeTests.waitFor(() -> (pick[0] = shadowOf(screen).peekNextStartedActivityForResult() == null ? null
                : shadowOf(screen).getNextStartedActivityForResult().intent) != null);
        assertEquals(Intent.ACTION_PICK, pick[0].getAction());
        // Hands back the file URI as the gallery's answer, which makes the screen start the crop
        // screen.
        shadowOf(screen).receiveResult(pick[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = MeTests.started(CropImageActivity.class);
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The crop screen sets RESULT_OK during setup, so its output file already exists when it
        // is read next.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Uri output = crop.getParcelableExtra(CropImageActivity.EXTRA_OUTPUT);
        Bitmap square = BitmapFactory.decodeStream(new java.io.FileInputStream(output.getPath()));
        // 60 by 40 in, equal width and height out: the crop yields a square.
        assertEquals(square.getWidth(), square.getHeight());
        // Forwarding the crop screen's own result intent starts the upload, during which a loading
        // dialog shows.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog is captured before waiting; its closing marks the upload's end, so the submit
        // below carries the uploaded avatar.
        MeTests.waitFor(() -> !loading.isShowing());

        ((EditText) screen.findViewById(R.id.userNickName)).setText("新昵称");
        screen.findViewById(R.id.login_submit).performClick();
        MeTests.waitFor(screen::isFinishing);
        JsonObject user = server.state().find("users", "id", "u1");
        assertEquals("新昵称", user.get("nickname").getAsString());
        // The saved avatar is an upload URL under moments_covers, not the one passed in the extra.
        assertTrue(user.get("avatar").getAsString().startsWith("https://upload-cdn.example/moments_covers/"));
    }
}
