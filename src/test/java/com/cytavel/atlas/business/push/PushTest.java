/*
 * Tests JPush registration through PushTask and PushInit, and the broadcasts handled by
 * ThroughMessageReceiver. The first test checks the tags and the alias taken from the saved client
 * id, then a registration retried after a five-second delay. The second test feeds the receiver a
 * coded message, an unknown code, an opened notification with a url and a firm push token. It then
 * checks the notifications, the started activity, the saved channel and the tracked events. That
 * test starts its own BackendServer and stops whichever instance is current at the end.
 */
package com.cytavel.atlas.business.push;

import static com.pet.business.MeTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.atlas.application.task.asyn.PushTask;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.publicbundle.sp.SPHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushTaskBindsTagsAndClientIdAndRetriesATimeout() {
        Application app = RuntimeEnvironment.getApplication();
        // The saved client id becomes the JPush alias once tags and alias are set.
        ClientIdUtils.saveClientId(app, "cid-42");
        PushTask task = PushTask.create();
        // Calls run() and then setJPushTagAndAlias(), and idles the main looper before the tags
        // and alias are read.
        task.run();
        task.setJPushTagAndAlias();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JPushInterface.getTags().contains("Mi2"));
        assertTrue(JPushInterface.getTags().contains("1"));
        assertEquals("cid-42", JPushInterface.getAlias());

        // a timeout (6002) is retried after 5 s
        JPushInterface.setReachable(false);
        ClientIdUtils.saveClientId(app, "cid-43");
        PushInit.getInstance().registerClientId();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cid-42", JPushInterface.getAlias());
        JPushInterface.setReachable(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("cid-43", JPushInterface.getAlias());
    }

    @Test
    public void receiverActsOnEachCode() {
        BackendServer server = BackendServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Turns tracking on so that the upload events counted at the end are recorded.
            HiUBT.getInstance().setEnabled(true);
            ThroughMessageReceiver receiver = new ThroughMessageReceiver();
            NotificationManager nm = app.getSystemService(NotificationManager.class);

            // 3001 (credit) as a message: shown as a notification
            receiver.onReceive(app, new Intent("cytavel.message.received").putExtra("push_type", "JG")
                    .putExtra("content_message_content", "{\"code\":3001,\"content\":\"信用分已更新\"}"));
            // The 3001 message becomes the only notification, with the message's content as its
            // text.
            assertEquals(1, shadowOf(nm).size());
            assertEquals("信用分已更新", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
            // an unknown code does nothing
            receiver.onReceive(app, new Intent("cytavel.message.received").putExtra("push_type", "JG")
                    .putExtra("content_message_content", "{\"code\":9,\"content\":\"x\"}"));
            assertEquals(1, shadowOf(nm).size());

            // a notification with a url opened before the portal ran: the app starts with it
            PortalPresenterImpl.launched = false;
            receiver.onReceive(app, new Intent("cytavel.notification.opened")
                    .putExtra("content_notification_msg", "{\"url\":\"hello://pet/feed\"}"));
            assertEquals("hello://pet/feed", shadowOf(app).getNextStartedActivity().getStringExtra("schemePath"));

            // a push token: the firm/channel pair is uploaded until the server has taken it
            Intent token = new Intent("cytavel.firm.token.result")
                    .putExtra("content_token_result_firm", "HUAWEI").putExtra("content_token_result_channel", "HW");
            // The first upload is sent while the server is stopped, with its old address kept in
            // URL_PROPERTY. Clearing the Retrofit cache before each delivery makes the client
            // rebuild against the current address.
            String url = server.url();
            server.stop();
            System.setProperty(BackendServer.URL_PROPERTY, url);
            Fetch.getRetrofitCache().clear();
            receiver.onReceive(app, token);
            server = BackendServer.start();
            Fetch.getRetrofitCache().clear();
            receiver.onReceive(app, token);
            // The channel HW is saved once an upload succeeds. A third delivery follows after it
            // is saved, and exactly two tracked upload events are expected across the three
            // deliveries.
            waitFor(() -> "HW".equals(SPHandle.getInstance(app, "sp_hello_bike_app").getString("key_sp_push_channel", "")));
            receiver.onReceive(app, token);
            int uploads = 0;
            for (BaseUbtEvent e : HiUBT.getInstance().getTrackedEvents()) {
                if ("apmError_init_client_id".equals(e.getEventId()) && "uploadFirmChannel".equals(e.getProperties().get("method"))) {
                    uploads++;
                }
            }
            assertEquals(2, uploads);
        } finally {
            server.stop();
        }
    }
}
