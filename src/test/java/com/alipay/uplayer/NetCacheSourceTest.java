/*
 * A single test checks four things. Loading the player's native libraries reports failure under
 * Robolectric. The preload cache path is built under the configured storage root and created on
 * disk. A configured disk size only caps the local cache size. Getting the native cache instance
 * throws UnsatisfiedLinkError.
 */
package com.alipay.uplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.alipay.player.util.LocalPathProxy;
import com.alipay.player.util.OrangeConfigProxy;
import com.alipay.player.util.OrangeNamespaceConfig;
import com.alipay.player.util.SysLoadLibsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The player's native libraries can't load here; its cache paths and sizes still follow the config. */
@RunWith(RobolectricTestRunner.class)
public class NetCacheSourceTest {
    @Test
    public void nativePartsFailWhileCacheRulesHold() {
        assertFalse("no native player libraries here", SysLoadLibsUtil.loadLibrariesForPlayer());

        Context context = RuntimeEnvironment.getApplication();
        String root = new File(context.getCacheDir(), "videos").getAbsolutePath();
        LocalPathProxy.getInstance().setLocalStoragePath(root);
        // Example: a root of …/cache/videos gives …/cache/videos/mediaop/cache/preload/, with a
        // trailing slash.
        assertEquals(root + "/mediaop/cache/preload/", NetCacheSource.getPreloadCachePath());
        assertTrue(new File(root, "mediaop/cache/preload").isDirectory());

        OrangeConfigProxy.getInstance().putConfig(OrangeNamespaceConfig.getPlayerCoreConfig(), "netcache_disksize", "10");
        assertEquals("the config lowers the size", 10, NetCacheSource.getLocalCacheSize());
        // A value above the preload size leaves the local size equal to the preload size, so the
        // config acts only as an upper bound.
        OrangeConfigProxy.getInstance().putConfig(OrangeNamespaceConfig.getPlayerCoreConfig(), "netcache_disksize", "100000");
        assertEquals("but never raises it", NetCacheSource.getPreloadCacheSize(), NetCacheSource.getLocalCacheSize());

        try {
            NetCacheSource.getInstance();
            fail("the native cache can't start");
        } catch (UnsatisfiedLinkError expected) {
            // the native net cache is not here
        }
    }
}
