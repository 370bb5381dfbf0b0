/*
 * Keeps a registry of overlay plugins for one video player view, keyed by fixed string tags, and
 * syncs it with a UI configuration. inflatePlugins walks the config flags in a fixed sequence: it
 * creates and registers each plugin whose flag is on and is not yet present, and removes from the
 * container and the registry each one whose flag is off. It then hands every registered plugin the
 * shared player, listener and report object. The notify methods forward playback state to all
 * registered plugins. showOrHidePlugin and isControlShowing act on one plugin by tag. Set the
 * gesture handler and report object before inflating, because those are read only while plugins
 * are created or during that final pass.
 */
package com.alipay.mobile.beehive.video.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.GestureHandle;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.listeners.BeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.operplugins.ContentSecurityPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.CenterPlayBtnPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.CloseBtnPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.StdToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.TopToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.extend.PlaceHolderPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.BufferingHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.CenterGesturePromptPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.ErrorHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.MobileNetPromptPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.NetworkHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.SliceProgressPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.watermark.WaterMarkPlugin;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 插件管理类，用于统一管理插件view
 */
public class PluginManager {
    private static final String TAG = "PluginManager";

    /**
     * These constants are the only keys inflatePlugins uses in the registry, so a plugin added
     * elsewhere under one of them is treated as already created and is reused instead of rebuilt.
     */
    public static final String TAG_CONTENT_SECURITY = "content_security";        // 内容安全
    public static final String TAG_TOP_TOOLBAR = "top_tool_bar";                  // 顶部ToolBar
    public static final String TAG_CLOSE_BTN = "close_btn";                      // 关闭按钮
    public static final String TAG_NETWORK_HINT = "network_hint";                // 移动网络提示
    public static final String TAG_NETWORK_PROMPT = "network_prompt";            // 移动网络告警
    public static final String TAG_ERROR_HINT = "error_hint";                    // 错误提示
    public static final String TAG_PLACE_HOLDER = "place_holder";                // 占位图
    public static final String TAG_WATERMARK_YK = "water_mark_yk";                // 优酷水印
    public static final String TAG_CENTER_PLAY_BTN = "center_play_btn";          // 中间播放按钮
    public static final String TAG_CENTER_GESTURE_PROMPT = "center_gesture_prompt";          // 中间手势提示
    public static final String TAG_BUFFERING_HINT = "buffering_hint";            // 缓冲提示
    public static final String TAG_STD_TOOLBAR = "std_tool_bar";                  // 底部ToolBar
    public static final String TAG_SLICE_PROGRESS = "slice_progress_bar";        // 切片进度条

    private BeeVideoPlayerView mPlayer;     //视频播放view，引用传递给每一个插件
    private BeeVideoPlayerListener mPlayerListener;
    /**
     * A plain HashMap, so every loop over its keys visits plugins in no defined order; nothing
     * here may rely on one plugin being notified before another.
     */
    private Map<String, BaseUIPlugin> mControlMap = new HashMap<>();
    /**
     * Read only when the place-holder plugin is created in inflatePlugins, so a handler set after
     * that plugin exists never reaches it.
     */
    private GestureHandle mGestureHandler;
    /**
     * Pushed to plugins only in the last pass of inflatePlugins; setReportEvent alone does not
     * update plugins already registered.
     */
    private VideoReportEvent mReportEvent;

    public PluginManager(BeeVideoPlayerView player) {
        // The player reference is kept for the manager's lifetime and given to each plugin during
        // inflatePlugins.
        mPlayer = player;
    }

    private  boolean isPluginExist(String tag) {
        boolean isExist = false;

        // An empty or null tag always counts as absent, which lets addPlugin fall through to its
        // own empty-tag check and store nothing.
        if (TextUtils.isEmpty(tag)) {
            return isExist;
        }
        // Both checks are needed in principle, but the add methods refuse null plugins, so in
        // practice containsKey alone decides.
        if (mControlMap.containsKey(tag) && mControlMap.get(tag) != null) {
            isExist = true;
        }

        return isExist;
    }

    /**
     * 添加一个播放控制插件
     *
     * @param tag      插件标识
     * @param uiPlugin 插件对象
     */
    public void addPlugin(String tag, BaseUIPlugin uiPlugin) {
        // tag不允许重复
        if (isPluginExist(tag)) {
            // The first plugin registered under a tag wins; a second addPlugin with the same tag
            // is ignored without error, and the rejected plugin is not attached or released here.
            return;
        }

        if (!TextUtils.isEmpty(tag) && uiPlugin != null) {
            mControlMap.put(tag, uiPlugin);
        }
    }

    // 添加view
    public void addViewWithTAG(String tag, BaseUIPlugin v) {
        // Unlike addPlugin, this overwrites any plugin already stored under the tag, and the
        // replaced plugin is neither released nor removed from its container by this method.
        if ((v != null) && !TextUtils.isEmpty(tag)) {
            mControlMap.put(tag, v);
        }
    }

    // 获取播放控制view
    public BaseUIPlugin getPlugin(String tag) {
        BaseUIPlugin ret = null;

        // Returns null for an empty tag as well as for an unknown one, so callers need only a null
        // check.
        if (!TextUtils.isEmpty(tag)) {
            ret = mControlMap.get(tag);
        }

        return ret;
    }

    /**
     * 向view中添加各种插件
     *
     * @param context     上下文
     * @param uiConfig    界面配置对象
     * @param videoConfig 业务参数对象
     * @param contentView 插件容器
     */
    public void inflatePlugins(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout contentView) {
        // uiConfig and contentView are used without null checks below, so callers must pass
        // non-null values; the method can be called again with a changed config, and each block
        // then adds or removes only the difference.
        LogUtils.b(TAG, "inflatePlugins, uiConfig=" + uiConfig + ", videoConfig=" + videoConfig + ", container=" + contentView);

        long duration = 0L;
        // Reused by every block, so after each step it holds whatever plugin that step last looked
        // up or created.
        BaseUIPlugin plugin = null;

        // 占位图
        if (TextUtils.isEmpty(uiConfig.placeHolderId) && uiConfig.placeHolderDefaultDrawable == null) {
            // The place holder is dropped only when both the id and the default drawable are
            // missing; either one alone keeps it.
            LogUtils.b(TAG, "parseUIConfig, remove place-holder view");
            plugin = getPlugin(TAG_PLACE_HOLDER);
            if (plugin != null) {
                contentView.removeView(plugin);
                mControlMap.remove(TAG_PLACE_HOLDER);
            }
            LogUtils.b(TAG, "parseUIConfig, remove place-holder view finished");

        } else {
            LogUtils.b(TAG, "parseUIConfig, load place-holder view");
            if (!isPluginExist(TAG_PLACE_HOLDER)) {
                plugin = PlaceHolderPlugin.createPlugin(context, uiConfig, videoConfig, contentView);
                // The gesture handler is attached only here, at creation, so setGestureHandler
                // must run before the first inflate for the place holder to receive touches.
                plugin.setOnTouchListener(mGestureHandler);
                addPlugin(TAG_PLACE_HOLDER, plugin);
            }
            LogUtils.b(TAG, "parseUIConfig, load place-holder view finished");
        }

        // 底部控制条
        if (!uiConfig.needBottomToolbar && !uiConfig.showMuteBtn && !uiConfig.showFullScreenBtn) {
            // The bottom bar stays if any of its three flags is on. For example, needBottomToolbar
            // false with showMuteBtn true still keeps or creates it, because it hosts the mute and
            // full-screen buttons.
            LogUtils.b(TAG, "parseUIConfig, remove std-toolbar view");
            plugin = getPlugin(TAG_STD_TOOLBAR);
            if (plugin != null) {
                contentView.removeView(plugin);
                mControlMap.remove(TAG_STD_TOOLBAR);
            }
            LogUtils.b(TAG, "parseUIConfig, remove std-toolbar view finished");

        } else {
            LogUtils.b(TAG, "parseUIConfig, load std-toolbar view");
            // The player duration is read in this branch only and is passed to the toolbar
            // factory; if the toolbar already exists, the value is read but not used.
            duration = mPlayer.getDuration();
            if (!isPluginExist(TAG_STD_TOOLBAR)) {
                plugin = StdToolbarPlugin.createPlugin(context, mPlayer, uiConfig, videoConfig, contentView, duration);
                addPlugin(TAG_STD_TOOLBAR, plugin);
            }
            LogUtils.b(TAG, "parseUIConfig, load std-toolbar view finished");
        }

        // 切片小进度条
        if (uiConfig.needSliceProgress) {
            // When the flag is on and the plugin already exists, the existing one is kept and not
            // rebuilt with the new config.
            LogUtils.b(TAG, "parseUIConfig, load slice-progress-bar view");
            if (!isPluginExist(TAG_SLICE_PROGRESS)) {
                plugin = SliceProgressPlugin.createPlugin(context, uiConfig, videoConfig, contentView);
                addPlugin(TAG_SLICE_PROGRESS, plugin);
            }
            LogUtils.b(TAG, "parseUIConfig, load slice-progress-bar view finished");

        } else {
            LogUtils.b(TAG, "parseUIConfig, remove slice-progress-bar view");
            plugin = getPlugin(TAG_SLICE_PROGRESS);
            if (plugin != null) {
                contentView.removeView(plugin);
                mControlMap.remove(TAG_SLICE_PROGRESS);
            }
            LogUtils.b(TAG, "parseUIConfig, remove slice-progress-bar view finished");
        }

        // 中间播放/暂停按钮
        if (uiConfig.needCenterPlayBtn) {
            // The center button factory, like the bottom bar, receives the player directly, so it
            // has the player from creation and not only after the final pass.
            LogUtils.b(TAG, "parseUIConfig, load center-play-btn view");
            if (!isPluginExist(TAG_CENTER_PLAY_BTN)) {
                plugin = CenterPlayBtnPlugin.createView(context, mPlayer, uiConfig, videoConfig, contentView);
                addPlugin(TAG_CENTER_PLAY_BTN, plugin);
            }
            LogUtils.b(TAG, "parseUIConfig, load center-play-btn view finished");

        } else {
            LogUtils.b(TAG, "parseUIConfig, remove center-play-btn view");
            plugin = getPlugin(TAG_CENTER_PLAY_BTN);
            if (plugin != null) {
                contentView.removeView(plugin);
                mControlMap.remove(TAG_CENTER_PLAY_BTN);
            }
            LogUtils.b(TAG, "parseUIConfig, remove center-play-btn view finished");
        }

        // 移动网络提示
        if (uiConfig.mobileNetHintLevel == 1) {
            // Level 1 selects this light hint. Level 2 or higher selects the network prompt
            // further below, and level 0 or any negative value removes both. For example, moving
            // from level 1 to 2 removes this hint and adds the prompt, so at most one of the two
            // is ever kept.
            LogUtils.b(TAG, "parseUIConfig, load mobile-net-hint view");
            if (!isPluginExist(TAG_NETWORK_HINT)) {
                plugin = NetworkHintPlugin.createView(context, uiConfig, videoConfig, contentView);
                addPlugin(TAG_NETWORK_HINT, plugin);
            }
            LogUtils.b(TAG, "parseUIConfig, load mobile-net-hint view finished");

        } else {
            LogUtils.b(TAG, "parseUIConfig, remove mobile-net-hint view");
            plugin = getPlugin(TAG_NETWORK_HINT);
            if (plugin != null) {
                contentView.removeView(plugin);
                mControlMap.remove(TAG_NETWORK_HINT);
            }
            LogUtils.b(TAG, "parseUIConfig, remove mobile-net-hint view finished");
        }

        // 缓冲提示
        if (uiConfig.needBufferingView) {
            // Same create-or-remove pattern: removal detaches the view from contentView and also
            // drops its registry entry, so a later inflate with the flag on builds a new one.
            LogUtils.b(TAG, "parseUIConfig, load buffering view");
            if (!isPluginExist(TAG_BUFFERING_HINT)) {
                plugin = BufferingHintPlugin.createPlugin(context, uiConfig, videoConfig, contentView);
                addPlugin(TAG_BUFFERING_HINT, plugin);
            }
            LogUtils.b(TAG, "parseUIConfig, load buffering view finished");

        } else {
            LogUtils.b(TAG, "parseUIConfig, remove buffering view");
            plugin = getPlugin(TAG_BUFFERING_HINT);
            if (plugin != null) {
                contentView.removeView(plugin);
                mControlMap.remove(TAG_BUFFERING_HINT);
            }
            LogUtils.b(TAG, "parseUIConfig, remove buffering view finished");
        }

        // 手势操作提示
        if (uiConfig.needGestureOper) {
            // The gesture prompt is driven by needGestureOper only and does not depend on whether
            // a gesture handler has been set.
            LogUtils.b(TAG, "parseUIConfig, load gesture-oper view");
            if (!isPluginExist(TAG_CENTER_GESTURE_PROMPT)) {
                plugin = CenterGesturePromptPlugin.createPlugin(context, uiConfig, videoConfig, contentView);
                addPlugin(TAG_CENTER_GESTURE_PROMPT, plugin);
            }
            LogUtils.b(TAG, "parseUIConfig, load gesture-oper view finished");

        } else {
            LogUtils.b(TAG, "parseUIConfig, remove gesture-oper view");
            plugin = getPlugin(TAG_CENTER_GESTURE_PROMPT);
            if (plugin != null) {
                contentView.removeView(plugin);
                mControlMap.remove(TAG_CENTER_GESTURE_PROMPT);
            }
            LogUtils.b(TAG, "parseUIConfig, remove gesture-oper view finished");
        }

        // 错误提示
        if (uiConfig.needErrorHint) {
            // The error hint follows the same add-if-absent or remove-if-present rule as the
            // blocks above.
            LogUtils.b(TAG, "parseUIConfig, load error-hint view");
            if (!isPluginExist(TAG_ERROR_HINT)) {
                plugin = ErrorHintPlugin.createPlugin(context, uiConfig, videoConfig, contentView);
                addPlugin(TAG_ERROR_HINT, plugin);
            }
            LogUtils.b(TAG, "parseUIConfig, load error-hint view finished");

        } else {
            LogUtils.b(TAG, "parseUIConfig, remove error-hint view");
            plugin = getPlugin(TAG_ERROR_HINT);
            if (plugin != null) {
                contentView.removeView(plugin);
                mControlMap.remove(TAG_ERROR_HINT);
            }
            LogUtils.b(TAG, "parseUIConfig, remove error-hint view finished");
        }

        // 移动网络告警
        if (uiConfig.mobileNetHintLevel >= 2) {
            // This is the counterpart of the level 1 check above; level 1 falls into the removal
            // branch here.
            LogUtils.b(TAG, "parseUIConfig, load mobile-net-prompt view");
            if (!isPluginExist(TAG_NETWORK_PROMPT)) {
                plugin = MobileNetPromptPlugin.createPlugin(context, uiConfig, videoConfig, contentView);
                addPlugin(TAG_NETWORK_PROMPT, plugin);
            }
            LogUtils.b(TAG, "parseUIConfig, load mobile-net-prompt view finished");

        } else {
            LogUtils.b(TAG, "parseUIConfig, remove mobile-net-prompt view");
            plugin = getPlugin(TAG_NETWORK_PROMPT);
            if (plugin != null) {
                contentView.removeView(plugin);
                mControlMap.remove(TAG_NETWORK_PROMPT);
            }
            LogUtils.b(TAG, "parseUIConfig, remove mobile-net-prompt view finished");
        }

        // 关闭按钮
        if (uiConfig.needCloseBtn) {
            // The close button is kept or removed by needCloseBtn only, independently of the top
            // toolbar block that follows.
            LogUtils.b(TAG, "parseUIConfig, load close-btn view");
            if (!isPluginExist(TAG_CLOSE_BTN)) {
                plugin = CloseBtnPlugin.createPlugin(context, uiConfig, videoConfig, contentView);
                addPlugin(TAG_CLOSE_BTN, plugin);
            }
            LogUtils.b(TAG, "parseUIConfig, load close-btn view finished");

        } else {
            LogUtils.b(TAG, "parseUIConfig, remove close-btn view");
            plugin = getPlugin(TAG_CLOSE_BTN);
            if (plugin != null) {
                contentView.removeView(plugin);
                mControlMap.remove(TAG_CLOSE_BTN);
            }
            LogUtils.b(TAG, "parseUIConfig, remove close-btn view finished");
        }

        // 顶部控制条
        if (uiConfig.needBackView) {
            // needBackView controls the whole top toolbar, not just a back button view.
            LogUtils.b(TAG, "parseUIConfig, load top-back view");
            if (!isPluginExist(TAG_TOP_TOOLBAR)) {
                plugin = TopToolbarPlugin.createPlugin(context, uiConfig, videoConfig, contentView);
                addPlugin(TAG_TOP_TOOLBAR, plugin);
            }
            LogUtils.b(TAG, "parseUIConfig, load top-back view finished");

        } else {
            LogUtils.b(TAG, "parseUIConfig, remove top-back view");
            plugin = getPlugin(TAG_TOP_TOOLBAR);
            if (plugin != null) {
                contentView.removeView(plugin);
                mControlMap.remove(TAG_TOP_TOOLBAR);
            }
            LogUtils.b(TAG, "parseUIConfig, remove top-back view finished");
        }

        // 优酷水印
        if (uiConfig.needYoukuWaterMark) {
            // The watermark plugin is created or removed by needYoukuWaterMark, using the same
            // pattern as the other optional overlays.
            LogUtils.b(TAG, "parseUIConfig, load youku-watermark view");
            if (!isPluginExist(TAG_WATERMARK_YK)) {
                plugin = WaterMarkPlugin.createPlugin(context, uiConfig, videoConfig, contentView);
                addPlugin(TAG_WATERMARK_YK, plugin);
            }
            LogUtils.b(TAG, "parseUIConfig, load youku-watermark view finished");

        } else {
            LogUtils.b(TAG, "parseUIConfig, remove youku-watermark view");
            plugin = getPlugin(TAG_WATERMARK_YK);
            if (plugin != null) {
                contentView.removeView(plugin);
                mControlMap.remove(TAG_WATERMARK_YK);
            }
            LogUtils.b(TAG, "parseUIConfig, remove youku-watermark view finished");
        }

        // 内容安全蒙板，始终添加
        if (!isPluginExist(TAG_CONTENT_SECURITY)) {
            // No config flag turns this plugin off, and inflatePlugins has no branch that removes
            // it, so after the first call it stays registered until someone removes its tag
            // directly.
            plugin = ContentSecurityPlugin.createPlugin(context, uiConfig, videoConfig, contentView);
            addPlugin(TAG_CONTENT_SECURITY, plugin);
            LogUtils.b(TAG, "parseUIConfig, load content-security view finished");
        }

        // 初始化各插件
        Set<String> tags = mControlMap.keySet();
        // This pass runs over every registered plugin, including ones added earlier or through
        // addViewWithTAG, so a listener, player or report object set after the previous inflate
        // reaches all of them here.
        if (tags != null) {
            for (String tag : tags) {
                plugin = mControlMap.get(tag);
                if (plugin != null) {
                    // mPlayerListener and mReportEvent may still be null if their setters have not
                    // run yet, and plugins then receive null.
                    plugin.setBeeVideoPlayerListener(mPlayerListener);
                    plugin.setPlayer(mPlayer);
                    plugin.setReportEvent(mReportEvent);
                }
            }
        }
    }

    // 判断插件是否正在显示
    public boolean isControlShowing(String tag) {
        // Unknown or empty tags report false instead of failing.
        BaseUIPlugin plugin = getPlugin(tag);
        return plugin != null && plugin.isShowing();
    }

    // 通知是否正在播放
    public void notifyPlaying(boolean playing) {
        LogUtils.b(TAG, "notifyPlaying, playing=" + playing);
        // The loop below calls each value without a null check; it relies on the add methods never
        // storing a null plugin.
        Set<String> tags = mControlMap.keySet();
        if (tags != null) {
            BaseUIPlugin plugin;
            for (String tag : tags) {
                plugin = mControlMap.get(tag);
                plugin.setPlaying(playing);
            }
        }
    }

    // 通知是否正在拖动
    public void notifySeeking(boolean seeking) {
        LogUtils.b(TAG, "notifySeeking, seeking=" + seeking);
        Set<String> tags = mControlMap.keySet();
        if (tags != null) {
            BaseUIPlugin plugin;
            for (String tag : tags) {
                plugin = mControlMap.get(tag);
                // The seek state goes to every plugin, not only to the toolbars that show
                // progress.
                plugin.setIsSeeking(seeking);
            }
        }
    }

    // 更新显示进度
    public void notifyUpdateProgress(long currentPos, long totalDur, int bufferPercent) {
        // Nothing is logged here, unlike the other notify methods, and each plugin gets the same
        // position, duration and buffer percent.
        Set<String> tags = mControlMap.keySet();
        if (tags != null) {
            BaseUIPlugin plugin;
            for (String tag : tags) {
                plugin = mControlMap.get(tag);
                plugin.updateProgress(currentPos, totalDur, bufferPercent);
            }
        }
    }

    /**
     * 通知播放器事件（空实现）
     */
    public synchronized void postEvent(PlayerEvent msg) {

    }

    /**
     * 释放各插件资源
     */
    public void releaseAllPlugins() {
        // Each plugin gets releaseControl, but the registry is not cleared, so the same plugins
        // stay in the map afterwards.
        LogUtils.b(TAG, "releaseAllPlugins");
        Set<String> tags = mControlMap.keySet();
        if (tags != null) {
            BaseUIPlugin plugin;
            for (String tag : tags) {
                plugin = mControlMap.get(tag);
                plugin.releaseControl();
            }
        }
    }

    // 删除view
    public void removeViewWithTAG(String tag) {
        // Only the registry entry is dropped; the view is not detached from any container here,
        // unlike the removal branches of inflatePlugins.
        if (!TextUtils.isEmpty(tag)) {
            BaseUIPlugin v = mControlMap.get(tag);
            if (v != null) {
                mControlMap.remove(tag);
            }
        }
    }

    /**
     * 设置播放器监听
     *
     * @param listener 播放器监听
     */
    public void setBeeVideoPlayerListener(BeeVideoPlayerListener listener) {
        // The listener is stored first so that plugins created by a later inflatePlugins also
        // receive it in that method's final pass.
        mPlayerListener = listener;
        // Unlike setReportEvent, this pushes the new listener to plugins that already exist, right
        // away.
        Set<String> tags = mControlMap.keySet();
        if (tags != null) {
            BaseUIPlugin plugin;
            for (String tag : tags) {
                plugin = mControlMap.get(tag);
                if (plugin != null) {
                    plugin.setBeeVideoPlayerListener(mPlayerListener);
                }
            }
        }
        LogUtils.b(TAG, "setBeeVideoPlayerListener, listener=" + listener);
    }

    // 设置手势操作监听
    public void setGestureHandler(GestureHandle handler) {
        LogUtils.b(TAG, "setGestureHandler, handler=" + handler);
        // Only stored; it takes effect the next time the place-holder plugin is created.
        mGestureHandler = handler;
    }

    // 设置统计上报对象
    public void setReportEvent(VideoReportEvent event) {
        LogUtils.b(TAG, "setReportEvent, event=" + event);
        // Only stored; existing plugins get it in the final pass of the next inflatePlugins call.
        mReportEvent = event;
    }

    // 显示/隐藏指定View
    public void showOrHidePlugin(String tag, boolean show, boolean autoHide, boolean animation) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // An unregistered tag is ignored without logging, because the log line runs only when a
        // plugin is found.
        BaseUIPlugin plugin = mControlMap.get(tag);
        if (plugin != null) {
            LogUtils.b(TAG, "showOrHideView, tag=" + tag + ", show=" + show + ", autoHide=" + autoHide + ", animation=" + animation);
            // autoHide applies only when showing; hiding passes only the animation flag to the
            // plugin.
            if (show) {
                plugin.showControl(autoHide, animation);
            } else {
                plugin.hideControl(animation);
            }
        }
    }
}
