/*
 * Checks that MiitHelper hands an OAID to the callback of each init. It also checks that the
 * result code of the SDK call stays recorded in DeviceInfoUtil.
 */
package com.cytavel.deviceinfo.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cytavel.deviceinfo.DeviceInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Instrumenting this package lets Robolectric apply its shadows to the helper's classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.cytavel.deviceinfo.oaid")
public class MiitHelperTest {

    @Test
    public void returnsTheOaidOnceAndKeepsTheSdkResult() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> oaids = new ArrayList<>();
        new MiitHelper().init(context, oaids::add);
        // a second init gets the cached OAID without asking the SDK again
        new MiitHelper().init(context, oaids::add);

        assertEquals(2, oaids.size());
        assertNotNull(oaids.get(0));
        // Both callbacks get the same non-null value. The recorded code must still equal the value
        // the SDK call produced.
        assertEquals(oaids.get(0), oaids.get(1));
        assertEquals(1008610, DeviceInfoUtil.getInstance().getCode());
    }
}
