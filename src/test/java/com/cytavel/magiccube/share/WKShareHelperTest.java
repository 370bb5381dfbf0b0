/*
 * Shares the same ShareInfo twice through WKShareHelper. The first share runs before any app for
 * package com.tencent.mm exists; the second runs after a launcher activity for it is registered
 * with the package manager. The callback records share type and success, so the expected list
 * shows the first share failing and the second succeeding. The started intent is then checked for
 * the target package and the text extra.
 */
package com.cytavel.magiccube.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import com.cheyaoshi.ckshare.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WKShareHelperTest {

    @Test
    public void sharesToWeChatWhenInstalledAndReportsFailureWhenNot() {
        Application app = RuntimeEnvironment.getApplication();
        WKShareHelper helper = new WKShareHelper(app);
        List<String> results = new ArrayList<>();

        ShareInfo info = new ShareInfo();
        info.setTitle("Mimi");
        info.setContent("Come and feed Mimi");
        info.setShareUrl("https://pet.example/cat/1");
        // Share type 1 runs while the target package has no activity, so this call reports false.
        info.setShareType(1);
        helper.share("1", info, (type, ok) -> {
            results.add(type + ":" + ok);
            return kotlin.Unit.INSTANCE;
        });

        // Registering a MAIN/LAUNCHER activity for the package is what lets the second share find
        // the target app.
        ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wx);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wx, filter);

        // Moments with an image: the bitmap is saved to a file first
        info.setShareType(2);
        // A 4x4 bitmap is enough for the save step, after which getImagePath points to the written
        // file.
        info.setShareImageBtmp(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        helper.share("2", info, (type, ok) -> {
            results.add(type + ":" + ok);
            return kotlin.Unit.INSTANCE;
        });

        assertEquals("[1:false, 2:true]", results.toString());
        assertTrue(new File(info.getImagePath()).exists());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals("com.tencent.mm", sent.getPackage());
        // The text extra joins content and share URL with one space; the title is not included.
        assertEquals("Come and feed Mimi https://pet.example/cat/1", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
