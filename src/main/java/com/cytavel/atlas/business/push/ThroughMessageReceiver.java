/*
 * Broadcast receiver that turns push-SDK broadcasts into app actions, choosing by the intent's
 * action in onReceive. Incoming messages are reported as events, parsed into PushMessage and
 * routed by numeric code. Codes 1001 and 3001 either show a local notification or, after a click,
 * open a page. Local notifications point back at this receiver with a private action. Clicks on
 * SDK notifications open a URL or bring the running activity forward. A token-result broadcast
 * uploads the push vendor and channel to the server when they differ from the stored pair.
 */
package com.cytavel.atlas.business.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.hello.pet.R;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.push.model.entity.PushExtra;
import com.cytavel.atlas.business.splash.HuaweiInitProcessor;
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest;
import com.cytavel.atlas.business.splash.model.api.NewInitClientIdApi;
import com.cytavel.atlas.net.AppNetClient;
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.bundlelibrary.model.PushMessage;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.publicbundle.utils.SystemUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Random;

public class ThroughMessageReceiver extends BaseReceiver {
    private static final String KEY_CONTENT = "content";


    /**
     * The action placed on local notifications' PendingIntents, so a tap comes back into onReceive
     * and then onNotificationOpened.
     */
    private static final String ACTION_NOTIFICATION_OPENED = "cytavel.message.notification.opened";


    /**
     * A message whose JSON parses to null is dropped. The title is passed on but used only by the
     * 2001 path.
     */
    private void handleMessage(Context context, String messageTitle, String messageContent, boolean notifyClicked) {
        PushMessage pushMessage = JsonUtils.fromJson(messageContent, PushMessage.class);
        if (pushMessage == null) {
            return;
        }
        dispatchMessage(pushMessage.getCode(), context, messageTitle, messageContent, notifyClicked);
    }

    /**
     * Codes without a case are ignored.
     */
    private void dispatchMessage(int pushCode, Context context, String messageTitle, String messageContent, boolean notifyClicked) {
        switch (pushCode) {
            case 1001:
                openPortalPage(context, messageContent, notifyClicked);
                break;
            case 1002:
                handleReservedPush(context, messageContent, notifyClicked);
                break;
            case 2001:
                handleCustomPush(context, messageTitle, messageContent, notifyClicked);
                break;
            case 3001:
                openCreditPage(context, messageContent, notifyClicked);
                break;
            case 4001:
                handleEmptyPush(context, messageContent, notifyClicked);
                break;
            case 8888:
                handleIntentPush(context, messageContent, notifyClicked);
                break;
            default:
                break;
        }
    }

    /**
     * 固件授权/渠道或token发生变化了
     *
     * @param context 上下文
     * @param firm    授权的固件
     * @param channel 推送渠道
     */
    private void uploadFirmChannel(Context context, String firm, String channel) {
        // Upload happens only when the firm or the channel differs from the stored pair. The pair
        // is stored once the server has taken it, so a failed upload is sent again with the next
        // token.
        String oldFirm = SPHandle.getInstance(context, "sp_hello_bike_app").getString("key_sp_push_firm", "");
        String oldChannel = SPHandle.getInstance(context, "sp_hello_bike_app").getString("key_sp_push_channel", "");
        if (firm.equals(oldFirm) && channel.equals(oldChannel)) {
            return;
        }


        InitClientIdApiRequest apiRequest = new InitClientIdApiRequest(context);
        HuaweiInitProcessor.process(context, apiRequest);
        apiRequest.setPushFirm(firm);
        apiRequest.setPushChannel(channel);
        String clientId = ClientIdUtils.getClientId(context);
        apiRequest.setClientId(clientId);

        // The exposure event records the channel as pushProvide and the firm as
        // deviceManufacturer.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("pushProvide", channel);
        hashMap.put("deviceManufacturer", firm);
        UbtUtil.addModelExposeEvent("platform", "screen_opening", "app_push", "app_push", hashMap);

        // The response is observed on the main thread; a success stores the pair.
        AppNetClient
                .create(NewInitClientIdApi.class)
                .getClientInfo(apiRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onApiSuccess(String data) {
                        SPHandle.getInstance(context, "sp_hello_bike_app").putString("key_sp_push_firm", firm);
                        SPHandle.getInstance(context, "sp_hello_bike_app").putString("key_sp_push_channel", channel);
                    }
                });

        // Tracked on every upload attempt, right after subscribing and before any response
        // arrives, with the client id read again through Utils.getApp().
        BasePointUbtEvent ubtEvent = new BasePointUbtEvent("apmError_init_client_id", "platform");
        ubtEvent.addParam("method", "uploadFirmChannel");
        ubtEvent.addParam("clientId", ClientIdUtils.getClientId(Utils.getApp()));
        HiUBT.getInstance().track(ubtEvent);

    }

    private void handleCustomPush(Context context, String messageTitle, String messageContent, boolean notifyClicked) {
        if (SystemUtils.isAppForeground(context) || notifyClicked) {

        } else {

        }
    }

    private void handleGtMessage(Context context, String messageContent, boolean notifyClicked) {
    }

    /**
     * Code 1001. A click starts the portal unless it is already running, with no message replay.
     * An unclicked message in the foreground becomes a local notification showing the message's
     * content. An unclicked message in the background does nothing.
     */
    private void openPortalPage(Context context, String message, boolean notifyClicked) {
        if (SystemUtils.isAppForeground(context) || notifyClicked) {
            PushMessage pushMessage = JsonUtils.fromJson(message, PushMessage.class);
            if (notifyClicked) {
                if (!SystemUtils.isActivityRunning(context, PortalActivity.class.getName())) {
                    Intent intent = new Intent(context, PortalActivity.class);
                    // NEW_TASK is needed to start an activity from a receiver's non-activity
                    // context; SINGLE_TOP reuses an instance already on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            } else {
                String content = pushMessage.getContent();
                showNotification(context, content, message);
            }
        } else {

        }
    }

    private void handleReservedPush(Context context, String message, boolean notifyClicked) {
        if (SystemUtils.isAppForeground(context) || notifyClicked) {

        } else {

        }
    }

    /**
     * Unlike 1001 there is no foreground check: an unclicked message shows a notification even in
     * the background. The credit screen is started by its class name string.
     */
    private void openCreditPage(Context context, String message, boolean notifyClicked) {
        PushMessage pushMessage = JsonUtils.fromJson(message, PushMessage.class);
        if (notifyClicked) {
            if (!SystemUtils.isActivityRunning(context, "com.cytavel.userbundle.business.credit.home.MyCreditActivity")) {
                Intent intent = new Intent();
                intent.setClassName(context, "com.cytavel.userbundle.business.credit.home.MyCreditActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        } else {
            String content = pushMessage.getContent();
            showNotification(context, content, message);
        }
    }

    private void handleEmptyPush(Context context, String messageContent, boolean notifyClicked) {
    }

    /**
     * Restarts the activity named by SystemUtils and falls back to the portal when that class
     * can't be loaded. It then replays the stored message with notifyClicked true, so the code's
     * handler opens its page. With no running activity name, the app is launched and the message
     * is not replayed.
     */
    public void onNotificationOpened(Context context, Intent i) {
        String activityName = SystemUtils.getRunningActivityName(context, true);
        if (activityName != null) {
            Intent mIntent;
            try {
                mIntent = new Intent(context, Class.forName(activityName));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                mIntent = new Intent(context, PortalActivity.class);
            }
            mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(mIntent);

            String messageContent = i.getStringExtra("content_notification_msg");
            if (!TextUtils.isEmpty(messageContent)) {
                handleMessage(context, null, messageContent, true);
            }
        } else {
            SystemUtils.launchApp(context, context.getPackageName(), null);
        }
    }

    /**
     * The open is tracked first. A URL opens in an in-app web page if the portal has launched in
     * this process; otherwise the app is launched with the URL as schemePath. Without a URL, the
     * running activity is brought forward or the app is launched.
     */
    public void handleNotificationClick(Context context, String message) {
        PushDataHelper.trackOpened(context, message);

        PushExtra pushExtra = JsonUtils.fromJson(message, PushExtra.class);
        if (pushExtra != null && !TextUtils.isEmpty(pushExtra.getUrl())) {
            String url = pushExtra.getUrl();
            if (PortalPresenterImpl.launched) {
                WebStarter.with(context)
                        .setUrl(url)
                        .start();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("schemePath", url);
                SystemUtils.launchApp(context, context.getPackageName(), bundle);
            }
        } else {
            String activityName = SystemUtils.getRunningActivityName(context, true);
            if (activityName != null) {
                try {
                    Intent intent = new Intent();
                    intent.setClassName(context, activityName);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            } else {
                SystemUtils.launchApp(context, context.getPackageName(), null);
            }
        }
    }

    /**
     * Empty content shows nothing. notifyId is random in [0, 100000) and serves as both the
     * request code and the notification id.
     */
    public void showNotification(Context context, String content, String messageContent) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Random random = new Random();
        int notifyId = random.nextInt(100000);
        Intent notificationIntent = new Intent(context, ThroughMessageReceiver.class);
        notificationIntent.putExtra("content_notification_msg", messageContent);
        notificationIntent.setAction(ACTION_NOTIFICATION_OPENED);
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent matching this one gets its extras
        // replaced by these.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // Each notification uses its own id as the request code, so its PendingIntent keeps the
        // content it was created with.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, notificationIntent, flag);
        Notification.Builder builder = new Notification.Builder(context);

        builder.setSmallIcon(R.drawable.hello_bike_ic_launcher);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(content);
        builder.setContentIntent(pendingIntent);
        builder.setTicker(context.getString(R.string.app_name) + context.getString(R.string.notification_title));
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        // From Android 8.0 a notification is posted to a channel, here hello_channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("hello_channel");
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // The assignment replaces all flags with AUTO_CANCEL, so a tap dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (manager != null) {
            manager.notify(notifyId, notification);
        }
    }

    public void handleIntentPush(Context context, String content, boolean notifyClicked) {
    }

    /**
     * A null action matches no branch, because each check calls equals on the constant. For a
     * token result, a missing firm or channel becomes "", so uploadFirmChannel's equals calls get
     * non-null values.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cytavel.message.received".equals(intent.getAction())) {
            String messageTitle = intent.getStringExtra("content_message_title");
            String messageContent = intent.getStringExtra("content_message_content");
            String pushType = intent.getStringExtra("push_type");
            reportPushEvent(pushType, messageContent);
            handleMessage(context, messageTitle, messageContent, false);
        } else if ("cytavel.gt.message.received".equals(intent.getAction())) {
            String messageContent = intent.getStringExtra("content_message_content");
            String pushType = intent.getStringExtra("push_type");
            reportPushEvent(pushType, messageContent);
            handleGtMessage(context, messageContent, false);
        } else if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            onNotificationOpened(context, intent);
        } else if ("cytavel.notification.received".equals(intent.getAction())) {
            String messageContent = intent.getStringExtra("content_notification_msg");
            PushDataHelper.trackReceived(context, messageContent);
        } else if ("cytavel.gt.notification.received".equals(intent.getAction())) {
            String messageContent = intent.getStringExtra("content_notification_msg");
            PushDataHelper.trackGtReceived(context, messageContent);
        } else if ("cytavel.notification.opened".equals(intent.getAction())) {
            String messageContent = intent.getStringExtra("content_notification_msg");
            handleNotificationClick(context, messageContent);
        } else if ("cytavel.firm.token.result".equals(intent.getAction())) {
            String firm = intent.getStringExtra("content_token_result_firm");
            String channel = intent.getStringExtra("content_token_result_channel");
            uploadFirmChannel(context, firm == null ? "" : firm, channel == null ? "" : channel);
        }
    }

    /**
     * The push type string becomes the event name and the raw content its only parameter.
     */
    private void reportPushEvent(String pushCode, String content) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("content", content);
        UbtUtil.addPlatformCustomEvent(pushCode, hashMap);
    }
}
