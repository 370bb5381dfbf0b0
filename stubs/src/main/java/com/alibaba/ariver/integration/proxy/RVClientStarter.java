// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: starts the host activity of an app and its preparation
package com.alibaba.ariver.integration.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;

public interface RVClientStarter {
    Fragment createFragment(Context context, RVAppRecord appRecord, Bundle params);

    PrepareController createPrepareController(PrepareContext prepareContext, PrepareCallback prepareCallback);

    Class<? extends Activity> startClient(Context context, RVAppRecord appRecord, Intent intent);
}
