// Stand-in for the reward video ad SDK, which no registry serves. There is no ad network here:
// every load is answered, on the main thread, with "no ad fill".
package com.cytavel.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class RewardVideoAd {
    public static final int ERROR_NO_FILL = 20001;

    public interface Callback {
        /** The user watched the video to the end. */
        void onRewardVerified();

        void onError(int code, String message);
    }

    private RewardVideoAd() {
    }

    public static void load(Activity activity, final String codeId, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERROR_NO_FILL, "no ad fill for " + codeId);
            }
        });
    }
}
