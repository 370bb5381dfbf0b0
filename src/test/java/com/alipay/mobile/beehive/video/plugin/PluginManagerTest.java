/*
 * Two Robolectric tests drive the player's plugin manager and its container view directly, without
 * playing any media. The first inflates controls from a UI config into a frame layout and checks
 * which plugins exist. It then checks visibility after playing, showing, hiding and the auto-hide
 * delay, replacement on a second inflate, duplicate tags and release. The second sets a 2:1 video
 * into a 1000×1000 container and checks the texture view's measured size, scale and opacity under
 * each fit mode.
 */
package com.alipay.mobile.beehive.video.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.base.view.YoukuContainerView;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The player's plugin manager adds and removes its controls by tag; the container view lays the video out by fit mode. */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inflateAddsAndRemovesPluginsByTag() {
        BeeVideoPlayerView player = new BeeVideoPlayerView(context);
        // 65 000 ms is one minute and five seconds, which the toolbar's time text shows as 01:05
        // after 00:00.
        player.setDuration(65_000);
        FrameLayout container = new FrameLayout(context);
        PluginManager manager = new PluginManager(player);
        UIConfig ui = new UIConfig();
        ui.needCenterPlayBtn = true;
        ui.needBottomToolbar = true;
        ui.needCloseBtn = true;

        manager.inflatePlugins(context, ui, new VideoConfig(), container);
        BaseUIPlugin playButton = manager.getPlugin(PluginManager.TAG_CENTER_PLAY_BTN);
        assertNotNull(playButton);
        assertSame(container, playButton.getParent());
        assertNotNull(manager.getPlugin(PluginManager.TAG_CONTENT_SECURITY));
        // Four children are expected: the three requested controls plus the content-security
        // plugin, with no placeholder plugin made.
        assertNull(manager.getPlugin(PluginManager.TAG_PLACE_HOLDER));
        assertEquals("00:00/01:05", ((com.alipay.mobile.beehive.video.plugin.plugins.controls.StdToolbarPlugin)
                manager.getPlugin(PluginManager.TAG_STD_TOOLBAR)).getTimeText().toString());
        assertEquals(4, container.getChildCount());

        manager.notifyPlaying(true);
        // Once the video is playing, the center play button is hidden.
        assertFalse(manager.isControlShowing(PluginManager.TAG_CENTER_PLAY_BTN));
        manager.showOrHidePlugin(PluginManager.TAG_CLOSE_BTN, false, false, false);
        assertFalse(manager.isControlShowing(PluginManager.TAG_CLOSE_BTN));
        // Shown with these flags, the close button goes away by itself within four seconds of
        // looper time.
        manager.showOrHidePlugin(PluginManager.TAG_CLOSE_BTN, true, true, false);
        assertTrue(manager.isControlShowing(PluginManager.TAG_CLOSE_BTN));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertFalse("auto-hidden", manager.isControlShowing(PluginManager.TAG_CLOSE_BTN));

        ui.needCenterPlayBtn = false;
        // A second inflate without the play button drops it from the manager and detaches its
        // view, while the close button stays.
        manager.inflatePlugins(context, ui, new VideoConfig(), container);
        assertNull(manager.getPlugin(PluginManager.TAG_CENTER_PLAY_BTN));
        assertNull(playButton.getParent());
        assertNotNull(manager.getPlugin(PluginManager.TAG_CLOSE_BTN));

        BaseUIPlugin first = new BaseUIPlugin(context);
        // Adding a tag that is already in use keeps the first plugin instead of replacing it.
        manager.addPlugin("extra", first);
        manager.addPlugin("extra", new BaseUIPlugin(context));
        assertSame("the first plugin of a tag stays", first, manager.getPlugin("extra"));
        manager.removeViewWithTAG("extra");
        assertNull(manager.getPlugin("extra"));

        manager.releaseAllPlugins();
        // Release marks plugins as released without removing them from the manager.
        assertTrue(manager.getPlugin(PluginManager.TAG_CLOSE_BTN).isReleased());
    }

    @Test
    public void containerAppliesEachFitMode() {
        YoukuContainerView container = new YoukuContainerView(context);
        View texture = container.createTextureView(null);
        // A second call returns the same texture view.
        assertSame(texture, container.createTextureView(null));
        container.setVideoSize(200, 100);
        int exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);

        // The default mode fits a 200×100 video into 1000×1000 as 1000×500, keeping the 2:1 ratio.
        container.measure(exactly, exactly);
        assertEquals(1000, texture.getMeasuredWidth());
        assertEquals(500, texture.getMeasuredHeight());

        container.updateFitMode(YoukuContainerView.MODE_FILL);
        // Fill mode sizes the texture to the full 1000×1000 and scales x by 2. The 2:1 frame is
        // drawn 2000 wide so that it covers the square, and 1000 of it shows.
        container.measure(exactly, exactly);
        assertEquals(1000, texture.getMeasuredHeight());
        float[] values = new float[9];
        ((android.view.TextureView) texture).getTransform(new Matrix()).getValues(values);
        assertEquals("cropped to cover", 2f, values[Matrix.MSCALE_X], 0.001f);

        container.updateFitMode(YoukuContainerView.MODE_BACKGROUND_BLUR);
        container.measure(exactly, exactly);
        // Background blur keeps the fitted 1000×500 size but makes the texture non-opaque, and
        // contain mode makes it opaque again.
        assertEquals(500, texture.getMeasuredHeight());
        assertTrue(container.isBackgroundBlur());
        assertFalse(((android.view.TextureView) texture).isOpaque());

        container.updateFitMode(YoukuContainerView.MODE_CONTAIN);
        assertTrue("transparency restored", ((android.view.TextureView) texture).isOpaque());
    }
}
