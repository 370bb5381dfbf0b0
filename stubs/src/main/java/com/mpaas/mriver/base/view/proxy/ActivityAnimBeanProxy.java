// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the animations of an app start (default: slide in from the right)
package com.mpaas.mriver.base.view.proxy;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.activity.ActivityAnimBean;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.mpaas.mriver.integration.R;

public interface ActivityAnimBeanProxy {
    ActivityAnimBean getAnimBean(Context context, RVAppRecord appRecord, Bundle startParams);

    class Default implements ActivityAnimBeanProxy {
        @Override
        public ActivityAnimBean getAnimBean(Context context, RVAppRecord appRecord, Bundle startParams) {
            return new ActivityAnimBean(R.anim.mriver_slide_in_right, R.anim.mriver_slide_out_left);
        }
    }
}
