// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the container's entry to start a mini-app by id
package com.mpaas.mriver.api.integration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.kernel.common.RVProxy;

public final class Mriver {
    private Mriver() {
    }

    /** Starts the app; returns the activity class chosen to host it. */
    public static Class<? extends Activity> startApp(Context context, String appId, Bundle startParams) {
        Bundle start = startParams == null ? new Bundle() : new Bundle(startParams);
        Bundle scene = new Bundle();
        Intent intent = new Intent();
        intent.putExtra("ariverStartBundle", new StartClientBundle(appId, start, scene));
        return RVProxy.get(RVClientStarter.class).startClient(context, new RVAppRecord(appId, start, scene), intent);
    }
}
