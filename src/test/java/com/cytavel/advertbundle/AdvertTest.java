/*
 * Holds two Robolectric tests of the advert code. The first runs AdvertDownloadWorker against the
 * stub backend until the unique work "download" finishes. It then checks the stored splash
 * positions, the two downloaded media files, and that a file placed in the media folder beforehand
 * was deleted. The second builds RewardAdLoaderActivity from its own createIntent factory and
 * checks that the loading dialog ends up hidden and the activity finishing.
 */
package com.cytavel.advertbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.cytavel.advertbundle.splash.worker.AdvertDownloadWorker;
import com.cytavel.publicbundle.utils.FileUtils;
import com.cytavel.rewardad.bridge.RewardAdLoaderActivity;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

    @Test
    public void downloadWorkerStoresPositionsFetchesMediaAndDropsStaleFiles() throws Exception {
        // The server belongs to this test alone and is stopped in finally, so a failed assertion
        // or a polling timeout still releases it for later tests.
        BackendServer server = BackendServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            File dir = new File(FileUtils.getFilePath(app, Environment.DIRECTORY_DCIM));
            File stale = new File(dir, "old-ad.png");
            // createNewFile returns false when the file already exists, so this also asserts that
            // the folder started without it.
            assertTrue(stale.createNewFile());

            // WorkManager keeps one instance per process, made with the first test's app: this test's
            // app gets its own, as the app's own start would
            for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
                Field field = WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            Advert.init(app);

            AdvertDownloadWorker.enqueue();
            WorkInfo.State state = null;
            // Polls up to 500 times, sleeping 20 ms each round, which is about ten seconds plus
            // idle time. The state stays null while no work named download exists yet. The loop
            // stops at any finished state, so the next assertion can tell SUCCEEDED apart from
            // FAILED or CANCELLED.
            for (int i = 0; i < 500 && (state == null || !state.isFinished()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("download").get();
                state = infos.isEmpty() ? null : infos.get(0).getState();
            }
            assertEquals(WorkInfo.State.SUCCEEDED, state);

            // The default keeps a missing key from yielding null, so the assertion fails with the
            // stored value as its message rather than with a NullPointerException.
            String splash = app.getSharedPreferences("advert_positions", Context.MODE_PRIVATE).getString("splash", "");
            assertTrue(splash, splash.contains("splash/s1.png"));
            // length() is 0 for a file that does not exist, so greater than zero checks both that
            // the download happened and that it is not empty.
            assertTrue(new File(dir, "g1.png").length() > 0);
            assertTrue(new File(dir, "g2.mp4").length() > 0);
            assertFalse(stale.exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void rewardHostRunsItsTaskFromItsExtrasAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        RewardAdLoaderActivity host = Robolectric.buildActivity(RewardAdLoaderActivity.class,
                RewardAdLoaderActivity.Companion.createIntent(app, "feed", "daily", "task-9", "android")).setup().get();
        // the loading dialog was shown while the task started; with no ad network here the task
        // fails to submit, the dialog goes and the host closes
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the last dialog Robolectric recorded, and the cast requires that
        // dialog to be the loading dialog.
        HMUILoadingDialog loading = (HMUILoadingDialog) ShadowDialog.getLatestDialog();
        assertEquals("加载中...", loading.getMessage().toString());
        assertFalse(loading.isShowing());
        assertTrue(host.isFinishing());
    }
}
