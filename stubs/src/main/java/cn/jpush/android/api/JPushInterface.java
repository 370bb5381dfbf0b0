// Stand-in for the JPush SDK (cn.jpush), which no registry serves. There is no JPush server: the
// device's alias and tags are kept here, and each request is answered on the main thread to the
// app's JPushMessageReceiver (found in the manifest) with code 0, or 6002 (timeout) while the push
// service is unreachable (not yet initialised, or told so with setReachable(false)).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    public static final int ERROR_TIMEOUT = 6002;
    private static final Pattern VALID_TAG = Pattern.compile("[\\w@!#$&*+=.|\\u4e00-\\u9fa5]{1,40}");

    private static boolean initialized;
    private static boolean reachable = true;
    private static boolean debug;
    private static boolean lbsEnable = true;
    private static String channel;
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();

    public static void setDebugMode(boolean debugMode) { debug = debugMode; }

    public static void setLbsEnable(Context context, boolean enable) { lbsEnable = enable; }

    public static void setChannel(Context context, String channelId) { channel = channelId; }

    public static void init(Context context) { initialized = true; }

    /** Whether the push service answers; false makes every request time out. */
    public static void setReachable(boolean isReachable) { reachable = isReachable; }

    public static String getAlias() { return alias; }

    public static Set<String> getTags() { return Collections.unmodifiableSet(tags); }

    /** Tags of letters, digits, '_' and a few symbols, 1 to 40 characters. */
    public static Set<String> filterValidTags(Set<String> in) {
        Set<String> out = new LinkedHashSet<>();
        if (in != null) {
            for (String tag : in) {
                if (tag != null && VALID_TAG.matcher(tag).matches()) {
                    out.add(tag);
                }
            }
        }
        return out;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        int code = answerCode();
        if (code == 0) {
            alias = newAlias;
        }
        deliver(context, new JPushMessage(sequence, code, newAlias, null), true);
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        int code = answerCode();
        if (code == 0) {
            tags.clear();
            tags.addAll(newTags);
        }
        deliver(context, new JPushMessage(sequence, code, null, new HashSet<>(newTags)), false);
    }

    private static int answerCode() {
        return initialized && reachable ? 0 : ERROR_TIMEOUT;
    }

    private static void deliver(final Context context, final JPushMessage message, final boolean isAlias) {
        Intent query = new Intent(JPushMessageReceiver.ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(query, 0);
        for (ResolveInfo info : receivers) {
            final JPushMessageReceiver receiver;
            try {
                receiver = (JPushMessageReceiver) Class.forName(info.activityInfo.name).newInstance();
            } catch (Exception e) {
                continue;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (isAlias) {
                        receiver.onAliasOperatorResult(context, message);
                    } else {
                        receiver.onTagOperatorResult(context, message);
                    }
                }
            });
        }
    }
}
