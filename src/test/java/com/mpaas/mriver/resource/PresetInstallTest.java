/*
 * Checks the mini-app resource layer: preset app infos read from assets, preset versions,
 * installing a packaged preset through MainPrepareController, downloading and installing a plugin
 * from a zip built in the cache dir, and how MRAccountUtil picks a user id. Async callbacks are
 * joined with a CountDownLatch that is counted down on success and on failure alike, so a failure
 * ends the wait early and shows up in the assertions that follow. All services come from RVProxy,
 * and the account test restores the account service and log user id it changes in a finally block.
 */
package com.mpaas.mriver.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.mriver.integration.resource.MainPrepareController;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.biz.install.AppInstallUtil;
import com.mpaas.mriver.resource.biz.install.PresetVersionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Preset mini-app packages shipped in assets install, a plugin package installs, the account util answers. */
@RunWith(RobolectricTestRunner.class)
public class PresetInstallTest {
    /**
     * Has a preset version of 1.0.0 and a name in its preset info.
     */
    private static final String LEGACY_APP = "2021004100000001";
    /**
     * Ships a preset at 1.2.0 and is the app that gets installed.
     */
    private static final String PACKAGED_APP = "2021004100000002";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void presetPackageInstallsAndItsInfoReads() throws Exception {
        // Preset infos are keyed by app id.
        Map<String, AppModel> presets = RVProxy.get(RVResourcePresetProxy.class).getPresetAppInfos();
        assertEquals("养猫百科", presets.get(LEGACY_APP).getAppInfoModel().getName());
        assertEquals("1.2.0", presets.get(PACKAGED_APP).getAppVersion());
        assertEquals("1.0.0", PresetVersionUtil.getPresetVersion(LEGACY_APP));
        // An id with no preset gives null rather than throwing.
        assertNull(PresetVersionUtil.getPresetVersion("2021009999999999"));
        assertEquals("the preset version counts as available", "1.2.0", AppInstallUtil.getLatestAvailableVersion(PACKAGED_APP));

        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<AppModel> prepared = new AtomicReference<>();
        // The prepare context carries only the app id; the other two arguments are null.
        new MainPrepareController(new PrepareContext(PACKAGED_APP, null, null), new PrepareCallback() {
            @Override
            public void prepareFinish(AppModel appModel) {
                prepared.set(appModel);
                done.countDown();
            }

            @Override
            public void prepareFail(String errorCode, String errorMessage) {
                // Counts down without setting prepared, so the later calls receive null and the
                // test fails there.
                done.countDown();
            }
        }).start();
        // A false result after ten seconds fails the assertion.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        RVResourceManager resources = RVProxy.get(RVResourceManager.class);
        assertTrue(resources.isAvailable(prepared.get()));
        String installPath = resources.getInstallPath(prepared.get());
        // The install lands under a MriverInstallApps directory with app.json unpacked at its
        // root.
        assertTrue(installPath.contains("MriverInstallApps"));
        assertTrue(new File(installPath, "app.json").isFile());
        assertFalse("the copied package is removed after unpacking", AppInstallUtil.getDownloadFile(prepared.get()).exists());
    }

    @Test
    public void pluginPackageDownloadsAndInstalls() throws Exception {
        // Four entries, each holding "// " plus its name in the platform charset, make a minimal
        // plugin package reachable by a file URI, so no network is needed.
        File zip = new File(context.getCacheDir(), "map-plugin.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] {"plugin.json", "index.js", "index.axml", "index.acss"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(("// " + name).getBytes());
                out.closeEntry();
            }
        }
        PluginModel plugin = new PluginModel();
        plugin.setAppId("2021004100000100");
        plugin.setVersion("0.3.0");
        plugin.setPackageUrl(zip.toURI().toString());
        RVPluginResourceManager plugins = RVProxy.get(RVPluginResourceManager.class);
        final AppModel app = RVProxy.get(RVResourcePresetProxy.class).getPresetAppInfos().get(PACKAGED_APP);
        // The same single-item list goes to every plugin call, so availability and install refer
        // to one model.
        final List<PluginModel> list = Collections.singletonList(plugin);
        // Not available before anything is downloaded.
        assertFalse(plugins.isAvailable(app, list));

        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] installed = new boolean[1];
        plugins.downloadPlugins(app, list, new PluginDownloadCallback() {
            @Override
            public void onSuccess() {
                // The install runs only inside the download's success callback; both onFailed
                // paths count down, while onSingleFailed does nothing.
                RVProxy.get(RVPluginResourceManager.class).installPlugins(app, list, new PluginInstallCallback() {
                    @Override
                    public void onSuccess(List<PluginModel> models) {
                        installed[0] = true;
                        done.countDown();
                    }

                    @Override
                    public void onSingleFailed(PluginModel pluginModel, int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        done.countDown();
                    }
                });
            }

            @Override
            public void onSingleFailed(PluginModel pluginModel, int errorCode, String errorMessage) {
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The flag tells a real install apart from a failure that also released the latch.
        assertTrue(installed[0]);
        assertTrue(plugins.isAvailable(app, list));
        assertTrue(new File(plugins.getInstallPath(app, plugin), "index.js").isFile());

        // Saving the list records 0.3.0 as the stored version for that plugin id.
        plugins.savePluginModelList(list);
        PluginModel any = new PluginModel();
        any.setAppId(plugin.getAppId());
        // A model with only the id and a require version of "*" must resolve to the saved install
        // path.
        any.setRequireVersion("*");
        assertEquals("\"*\" takes the stored version", plugins.getInstallPath(app, plugin), plugins.getInstallPath(app, any));
    }

    @Test
    public void accountUtilAnswersTheUser() {
        // With no log user and no account service set, the util returns a fixed default.
        assertEquals("dummy_userid", MRAccountUtil.getUserId());
        LoggerFactory.getLogContext().setUserId("u-log");
        assertEquals("u-log", MRAccountUtil.getUserId());
        // With both set, the account service's id wins over the log context's.
        RVProxy.set(RVAccountService.class, new RVAccountService() {
            @Override
            public String getUserId() {
                return "u-account";
            }
        });
        try {
            assertEquals("u-account", MRAccountUtil.getUserId());
        } finally {
            // Cleared in finally so later tests see the default again even if the assertion fails.
            RVProxy.set(RVAccountService.class, null);
            LoggerFactory.getLogContext().setUserId(null);
        }
    }
}
