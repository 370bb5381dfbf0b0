/*
 * Sets up the JPush SDK with its Android notification channels, then sends alias and tag updates
 * and retries them on two error codes. Each setAlias or setTags call takes the next sequence
 * number, caches the request in a SparseArray under it and hands both to JPushInterface. Results
 * return through onAliasMessage or onTagsMessage with that sequence. A success drops the cached
 * request and resets the shared retry counter, while codes 6002 and 6014 schedule a re-send on a
 * main-thread handler with a growing delay. init must run before any request or result, since it
 * creates the cache and resets the sequence to 1.
 */
package com.cytavel.push.jpush;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.push.PushApp;
import com.cytavel.push.constant.PushConstant;
import com.cytavel.push.model.PushChannelInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class JPushRegister {

    private static final String TAG = "JPushRegister";
    private static final int RETRY_MESSAGE_WHAT = 1;
    /**
     * Cap on scheduled re-sends; the counter is shared by alias and tag requests and is reset only
     * by a success.
     */
    private static final int MAX_TIME_OUT_RETRY_COUNT = 10;

    private static JPushRegister instance;

    /**
     * Each new request, re-sends included, increments this first, so results can be matched back
     * to their cache entry.
     */
    private int sequence;
    private int retryTimeOutCount;
    /**
     * Requests awaiting a result, keyed by sequence; null until init runs.
     */
    private SparseArray<Object> cache;

    /**
     * Base delay in milliseconds; the nth consecutive retry waits n times this.
     */
    private static final int RETRY_INTERVAL = 5000;

    private Application applicationContext;

    /**
     * Bound to the main looper, so delayed re-sends run on the main thread whichever thread
     * scheduled them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == RETRY_MESSAGE_WHAT){
                if(msg.obj instanceof TagAliasBean){
                    logInfo(TAG,"on delay time");
                    // A re-send takes a fresh sequence instead of reusing the failed one, and its
                    // result is matched under that new number.
                    sequence++;
                    TagAliasBean tagAliasBean = (TagAliasBean) msg.obj;
                    cacheBean(sequence,tagAliasBean);
                    if(null != applicationContext){
                        dispatchAction(applicationContext,sequence,tagAliasBean);
                    } else {
                        Log.e(TAG,"#unexcepted - context was null");
                    }
                }else {
                    Log.e(TAG,"#unexcepted - msg obj was incorrect");
                }
            }
        }
    };

    /**
     * Entry point for a JPush tag result; a null message is ignored.
     */
    void onTagsMessage(JPushMessage jPushMessage) {
        if (null != jPushMessage) {
            onTagResult(jPushMessage.getErrorCode(), jPushMessage.getSequence(), jPushMessage.getTags());
        }
    }

    void onAliasMessage(JPushMessage jPushMessage) {
        if (null != jPushMessage) {
            onAliasResult(jPushMessage.getErrorCode(), jPushMessage.getSequence(), jPushMessage.getAlias());
        }
    }

    /**
     * The sequence is incremented before dispatch, so the first request after init uses 2.
     */
    public void setAlias(String alias) {
        TagAliasBean tagAliasBean = new TagAliasBean();
        sequence++;
        tagAliasBean.alias = alias;
        tagAliasBean.isAliasAction = true;
        dispatchAction(applicationContext,sequence,tagAliasBean);
    }

    public void setTags(Set<String> tags) {
        TagAliasBean tagAliasBean = new TagAliasBean();
        sequence++;
        tagAliasBean.tags = tags;
        tagAliasBean.isAliasAction = false;
        dispatchAction(applicationContext,sequence,tagAliasBean);
    }

    private static class TagAliasBean{
        Set<String> tags;
        String alias;
        boolean isAliasAction;

        @Override
        public String toString() {
            return "TagAliasBean{" +
                    ", tags=" + tags +
                    ", alias='" + alias + '\'' +
                    ", isAliasAction=" + isAliasAction +
                    '}';
        }
    }


    /**
     * The outer null check avoids locking once the instance exists; createInstance checks again
     * under the class lock so only one instance is built.
     */
    public static JPushRegister getInstance() {
        if(instance == null){
            createInstance();
        }

        return instance;
    }

    /**
     * Read once from PushApp.a(); if null, init and every dispatch stop early.
     */
    private JPushRegister() {
        applicationContext = PushApp.a();
    }

    private static synchronized void createInstance(){
        if(instance == null){
            instance = new JPushRegister();
        }
    }

    /**
     * Runs only on API 26+: it builds both channels with high importance, lights, vibration and
     * the sound from PushConstant, then registers each ID with JPush. HashMap iteration leaves the
     * order of the two registrations unfixed. Any exception is swallowed and reported as a
     * push_exception event.
     */
    private void initChannels(){
        try{
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                Map<String, PushChannelInfo> channels = new HashMap<>();
                PushChannelInfo notifyChannel = new PushChannelInfo();
                notifyChannel.setChannelName(PushConstant.NOTIFY_CHANNEL_NAME);
                notifyChannel.setChannelSound(PushConstant.NOTIFY_CHANNEL_SOUND);
                channels.put(PushConstant.NOTIFY_CHANNEL_ID, notifyChannel);
                PushChannelInfo jgChannel = new PushChannelInfo();
                jgChannel.setChannelName(PushConstant.CUSTOM_CHANNEL_NAME);
                jgChannel.setChannelSound(PushConstant.CUSTOM_CHANNEL_SOUND);
                channels.put(PushConstant.CUSTOM_CHANNEL_ID, jgChannel);
                if (manager != null) {
                    for (Map.Entry<String, PushChannelInfo> item : channels.entrySet()) {
                        PushChannelInfo pushChannelInfo = item.getValue();
                        if (pushChannelInfo == null) {
                            return;
                        }
                        NotificationChannel channel = new NotificationChannel(item.getKey(), pushChannelInfo.channelName, NotificationManager.IMPORTANCE_HIGH);
                        channel.enableLights(true);
                        channel.enableVibration(true);
                        channel.setSound(Uri.parse(pushChannelInfo.channelSound), null);
                        manager.createNotificationChannel(channel);
                        JPushInterface.setChannel(applicationContext, item.getKey());
                    }
                }

            }
        }catch(Exception e){
            HiUBT.a().a(new CustomUbtEvent("initChannel","push_exception"));
        }
    }

    /**
     * Sequence and cache are reset before the context check, so the cache exists even when the SDK
     * is never initialized.
     */
    public void init() {
        sequence = 1;
        cache = new SparseArray<>();
        if (applicationContext == null) {
            HiUBT.a().a(new CustomUbtEvent("context == null","push_exception"));
            return;
        }
        // The measured time covers the settings, channel creation and SDK init, and it is sent as
        // user_push_init_jg_duration.
        long start = System.currentTimeMillis();

        //关闭Lbs
        JPushInterface.setLbsEnable(applicationContext, false);

        JCoreInterface.setWakeEnable(applicationContext, false);

        //关闭JPush的日志输出
        JPushInterface.setDebugMode(false);

        initChannels();

        //初始化 JPush
        JPushInterface.init(applicationContext);

        long duration = System.currentTimeMillis() - start;
        trackDuration("user_push_init_jg_duration", duration);
    }

    /**
     * On failure the request is looked up by sequence, and an uncached sequence returns at once
     * without a report. Otherwise the error is logged only when shouldRetry schedules nothing.
     * Every path that reaches the end reports the code, including success.
     */
    private void onAliasResult(int errorCode, int sequence, String alias) {
        if(!TextUtils.isEmpty(alias)){
            logInfo(TAG,"action - onAliasOperatorResult, sequence:" + sequence + ",alias:" + alias);
        }

        switch (errorCode) {
            case 0:
                cache.remove(sequence);
                retryTimeOutCount = 0;
                logInfo(TAG,"action - modify alias Success,sequence:" + sequence);
                break;
            default:
                TagAliasBean tagAliasBean = (TagAliasBean) cache.get(sequence);
                if(tagAliasBean == null){
                    logInfo(TAG,"获取缓存记录失败");
                    return;
                }
                String errorStr = "Failed to set alias, errorCode:" + errorCode;
                //  需重试的错误码
                if (shouldRetry(errorCode, tagAliasBean)) {
                    logInfo(TAG, errorStr);
                }

                break;
        }

        reportResultCode(errorCode);
    }

    /**
     * The raw JPush code is sent as a string under jpush_code, so 6002 becomes "6002".
     */
    private void reportResultCode(int resultCode){
        HashMap<String, String> result = new HashMap<>();
        result.put("jpush_code", String.valueOf(resultCode));
        HiUBT.a().a("JPushRegistration", "平台", result);
    }

    /**
     * Follows the same flow as onAliasResult, but logs errors at error level and sends no result
     * report; code 6018 adds a note about the tag limit.
     */
    private void onTagResult(int errorCode, int sequence, Set<String> tags) {
        if(null != tags){
            logInfo(TAG,"action - onTagOperatorResult, sequence:" + sequence + ",tags:" + tags);
        }

        switch (errorCode) {
            case 0:
                cache.remove(sequence);
                retryTimeOutCount = 0;
                logInfo(TAG,"action - modify tag Success,sequence:" + sequence);
                break;
            default:
                String errorStr = "Failed to set tags";
                if (errorCode == 6018) {
                    errorStr += ", tags is exceed limit need to clean";
                }
                errorStr += ", errorCode:" + errorCode;

                TagAliasBean tagAliasBean = (TagAliasBean) cache.get(sequence);
                if(tagAliasBean == null){
                    logInfo(TAG,"获取缓存记录失败");
                    return;
                }

                if (shouldRetry(errorCode, tagAliasBean)) {
                    Log.e(TAG, errorStr);
                }

                break;
        }
    }

    private void cacheBean(int sequence, Object bean){
        cache.put(sequence, bean);
    }

    /**
     * The bean is cached before JPush is called so the result callback can find it; tags pass
     * through filterValidTags, and only the filtered set is sent.
     */
    private void dispatchAction(Context context, int sequence, TagAliasBean tagAliasBean){
        if(tagAliasBean == null){
            logInfo(TAG,"tagAliasBean was null");
            return;
        }
        if(context == null){
            HiUBT.a().a(new CustomUbtEvent("handleAction context == null","push_exception"));
            return;
        }
        cacheBean(sequence,tagAliasBean);
        if(tagAliasBean.isAliasAction){
            JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
        }else{
            Set<String> filterSet = JPushInterface.filterValidTags(tagAliasBean.tags);
            JPushInterface.setTags(context, sequence, filterSet);
        }
    }

    /**
     * Sends one client_id and duration map to both MobclickAgent and HiUBT; exceptions are printed
     * and not rethrown.
     */
    private void trackDuration(String ubtName, long duration){
        try {
            if(null == applicationContext){
                return;
            }
            HashMap<String, String> result = new HashMap<>();
            result.put("client_id", ClientIdUtils.getClientId(applicationContext));
            result.put("duration", String.valueOf(duration));

            MobclickAgent.onEvent(applicationContext,ubtName,result);
            BasePointUbtEvent ubtEvent = new BasePointUbtEvent(ubtName, PushConstant.PLATFORM_KEY);
            ubtEvent.b(result);
            HiUBT.a().a(ubtEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs only when PushApp.b() returns true; the TAG parameter shadows the class constant.
     */
    private void logInfo(String TAG, String msg){
        if(!PushApp.b()){
            return;
        }
        Log.i(TAG,msg);
    }

    /**
     * Returns false only when a re-send was scheduled, and true tells the caller to log. Only 6002
     * and 6014 qualify, and only below 10 counted retries. For example, the first failure waits
     * 5000 ms, the third 15000 ms and the tenth 50000 ms. After that, each failure returns true
     * until a success resets the counter.
     */
    private boolean shouldRetry(int errorCode, TagAliasBean bean){
        if (errorCode == 6002 || errorCode == 6014) {
            logInfo(TAG,"need retry");
            if (bean != null) {
                if (retryTimeOutCount >= MAX_TIME_OUT_RETRY_COUNT) {
                    logInfo(TAG,"超过重试次数");
                    return true;
                }
                retryTimeOutCount++;
                Message message = new Message();
                message.what = RETRY_MESSAGE_WHAT;
                message.obj = bean;
                handler.sendMessageDelayed(message, retryTimeOutCount * RETRY_INTERVAL);
                logInfo(TAG, buildRetryMessage(bean.isAliasAction, errorCode));
                return false;
            }
        }
        return true;
    }

    /**
     * Only 6002 maps to timeout, and any other code gives server too busy; for example, (true,
     * 6002) yields "Failed to alias due to timeout. Try again after 60s."
     */
    private String buildRetryMessage(boolean isAlias, int errorCode){
        String action = isAlias ? "alias" : " tags";
        String reason = "server too busy";
        if(errorCode == 6002){
            reason = "timeout";
        }

        String format = "Failed to %s due to %s. Try again after 60s.";
        return String.format(Locale.ENGLISH,format,action,reason);
    }
}
