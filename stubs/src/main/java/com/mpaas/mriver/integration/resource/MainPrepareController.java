// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: prepares an app on the urgent pool: its info (asked of the server when the container lacks it), its package (preset, else downloaded) installed, its plugins installed
package com.mpaas.mriver.integration.resource;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.mpaas.mriver.resource.biz.install.AppInstallUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MainPrepareController implements PrepareController {
    private static final String TAG = "MriverInt:MainPrepareController";
    private final PrepareContext context;
    private final PrepareCallback callback;
    private List<StepInterceptor> interceptors = new ArrayList<>();

    public MainPrepareController(PrepareContext context, PrepareCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setInterceptors(List<StepInterceptor> interceptors) {
        this.interceptors = interceptors;
    }

    @Override
    public void start() {
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(new Runnable() {
            @Override
            public void run() {
                prepare();
            }
        });
    }

    /** True when an interceptor took the step over. */
    private boolean intercepted(String step) {
        for (StepInterceptor interceptor : interceptors) {
            if (interceptor.before(step, context)) {
                return true;
            }
        }
        return false;
    }

    private void prepare() {
        try {
            if (intercepted("UPDATE")) {
                return;
            }
            RVAppInfoManager infoManager = RVProxy.get(RVAppInfoManager.class);
            AppModel appModel = infoManager.getAppModel(AppInfoQuery.make(context.getAppId()));
            if (appModel == null) {
                appModel = infoManager.requestAppModel(AppInfoQuery.make(context.getAppId()));
            }
            if (appModel == null) {
                callback.prepareFail("1", "no app info for " + context.getAppId());
                return;
            }
            context.setAppModel(appModel);
            if (intercepted("OFFLINE")) {
                return;
            }
            RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
            if (!resourceManager.isAvailable(appModel)) {
                if (!resourceManager.isDownloaded(appModel) && !copyPreset(appModel) && !download(resourceManager, appModel)) {
                    callback.prepareFail("4", "download failed");
                    return;
                }
                final boolean[] installed = new boolean[1];
                resourceManager.installApp(appModel, new PackageInstallCallback() {
                    @Override
                    public void onResult(boolean success, String installPath) {
                        installed[0] = success;
                    }
                });
                if (!installed[0]) {
                    callback.prepareFail("6", "install failed");
                    return;
                }
            }
            List<PluginModel> plugins = appModel.getAppInfoModel().getPlugins();
            if (plugins != null && !plugins.isEmpty() && !preparePlugins(appModel, plugins)) {
                callback.prepareFail("7", "plugin install failed");
                return;
            }
            if (intercepted("START")) {
                return;
            }
            callback.prepareFinish(appModel);
        } catch (Throwable t) {
            RVLogger.e(TAG, "prepare", t);
            callback.prepareFail("2", String.valueOf(t));
        }
    }

    /** Copies the preset package of this very version to the download file; false when there is none. */
    private static boolean copyPreset(AppModel appModel) throws Exception {
        RVResourcePresetProxy presetProxy = RVProxy.get(RVResourcePresetProxy.class);
        RVResourcePresetProxy.PresetPackage preset = presetProxy == null ? null : presetProxy.getPresetPackage().get(appModel.getAppId());
        if (preset == null || preset.getVersion() == null || !preset.getVersion().equals(appModel.getAppVersion())) {
            return false;
        }
        InputStream in = preset.getInputStream();
        if (in == null) {
            return false;
        }
        File target = AppInstallUtil.getDownloadFile(appModel);
        target.getParentFile().mkdirs();
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }

    private static boolean download(RVResourceManager resourceManager, AppModel appModel) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        resourceManager.downloadApp(appModel, true, new PackageDownloadCallback() {
            @Override
            public void onPrepare(String fileUrl) {
            }

            @Override
            public void onProgress(String fileUrl, int percent) {
            }

            @Override
            public void onCancel(String fileUrl) {
                latch.countDown();
            }

            @Override
            public void onFinish(String fileUrl) {
                ok[0] = true;
                latch.countDown();
            }

            @Override
            public void onFailed(String fileUrl, int errorCode, String errorMessage) {
                latch.countDown();
            }
        });
        return latch.await(60, TimeUnit.SECONDS) && ok[0];
    }

    private static boolean preparePlugins(final AppModel appModel, final List<PluginModel> plugins) throws InterruptedException {
        final RVPluginResourceManager pluginManager = RVProxy.get(RVPluginResourceManager.class);
        if (pluginManager.isAvailable(appModel, plugins)) {
            return true;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        pluginManager.downloadPlugins(appModel, plugins, new PluginDownloadCallback() {
            @Override
            public void onSuccess() {
                pluginManager.installPlugins(appModel, plugins, new PluginInstallCallback() {
                    @Override
                    public void onSuccess(List<PluginModel> installed) {
                        ok[0] = true;
                        latch.countDown();
                    }

                    @Override
                    public void onSingleFailed(PluginModel pluginModel, int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        latch.countDown();
                    }
                });
            }

            @Override
            public void onSingleFailed(PluginModel pluginModel, int errorCode, String errorMessage) {
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                latch.countDown();
            }
        });
        return latch.await(60, TimeUnit.SECONDS) && ok[0];
    }
}
