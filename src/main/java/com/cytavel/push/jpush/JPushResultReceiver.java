package com.cytavel.push.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Hands JPush's alias and tag results to JPushRegister, which matches them by sequence.
 */
public class JPushResultReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage message) {
        JPushRegister.getInstance().onTagsMessage(message);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage message) {
        JPushRegister.getInstance().onAliasMessage(message);
    }
}
