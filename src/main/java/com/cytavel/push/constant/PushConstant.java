/*
 * Shared string and int constants for the push code: two-letter vendor codes, map keys, broadcast
 * action names and extra keys, notification channel settings and small integer options.
 */
package com.cytavel.push.constant;

public class PushConstant {
    /**
     * Vendor codes are two uppercase letters each, and XIAOMI_CODE near the end of the class
     * follows the same pattern.
     */
    public static final String HUAWEI_CODE = "HW";
    public static final String MEIZU_CODE = "MZ";
    public static final String OPPO_CODE = "OP";
    public static final String VIVO_CODE = "VI";
    public static final String VV_CODE = "VV";
    public static final String JIGUANG_CODE = "JG";
    public static final String GETUI_CODE = "GT";

    public static final String PLATFORM_KEY = "platform";

    public static final String TOKEN_KEY = "token";

    public static final int DEFAULT_ERROR_CODE = 60002;

    /**
     * Action strings and EXTRA_ keys are plain strings, so every sender and receiver of a
     * broadcast must use these exact values.
     */
    public static final String ACTION_MESSAGE_RECEIVED = "cytavel.message.received";
    public static final String ACTION_GT_MESSAGE_RECEIVED = "cytavel.gt.message.received";
    public static final String EXTRA_MESSAGE_TITLE = "content_message_title";
    public static final String EXTRA_MESSAGE_CONTENT = "content_message_content";

    public static final String ACTION_NOTIFICATION_RECEIVED = "cytavel.notification.received";
    public static final String ACTION_GT_NOTIFICATION_RECEIVED = "cytavel.gt.notification.received";
    public static final String ACTION_NOTIFICATION_OPENED = "cytavel.notification.opened";

    public static final String ACTION_FIRM_TOKEN_RESULT = "cytavel.firm.token.result";

    public static final String EXTRA_NOTIFICATION_MSG="content_notification_msg";

    public static final String EXTRA_TOKEN_RESULT_FIRM = "content_token_result_firm";
    public static final String EXTRA_TOKEN_RESULT_CHANNEL = "content_token_result_channel";
    public static final String EXTRA_TOKEN_RESULT_DEVICE_TOKEN = "content_token_result_device_token";

    public static final String EXTRA_PUSH_TYPE="push_type";

    /**
     * Used by JPushRegister.initChannels: the ID becomes the channel key, the name its visible
     * label, and the sound is passed to Uri.parse, so it must stay a valid android.resource URI.
     */
    public static final String NOTIFY_CHANNEL_ID = "hello_push_notify_1";
    public static final String NOTIFY_CHANNEL_NAME = "Hello自定义通知";
    public static final String NOTIFY_CHANNEL_SOUND = "android.resource://com.jingyao.easybike/raw/push_ring";

    /**
     * Second channel, built by initChannels the same way as the NOTIFY_ one.
     */
    public static final String CUSTOM_CHANNEL_ID = "high_custom_1";
    public static final String CUSTOM_CHANNEL_NAME = "customized_push_ring";
    public static final String CUSTOM_CHANNEL_SOUND = "android.resource://com.jingyao.easybike/raw/customized_push_ring";

    public static final int SEQUENCE_BASE = 10000;
    /**
     * JPushRegister declares its own private constant with the same value 1 and uses that one.
     */
    public static final int RETRY_MESSAGE_WHAT = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    public static final int OPTION_5 = 5;

    public static final String XIAOMI_CODE = "XM";

}
