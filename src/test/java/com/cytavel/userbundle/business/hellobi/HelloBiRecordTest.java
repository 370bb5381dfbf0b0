/*
 * Covers the coin record screen and the refund account screen against the stub backend, each with
 * seed user u1 logged in. The record test waits for totals loaded from the server and pages
 * through the history by faking scrolls until all 23 records are in. It then reads the footer text
 * and toggles the rule popup, which it reaches through the private rulePopup field. The account
 * test checks that an empty form is refused with a toast and that a filled one is stored on the
 * server and closes the activity.
 */
package com.cytavel.userbundle.business.hellobi;

import static com.cytavel.userbundle.UserTests.click;
import static com.cytavel.userbundle.UserTests.loginAs;
import static com.pet.business.MeTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.userbundle.business.deposit.accountnumber.AccountNumberActivity;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;
import com.google.gson.JsonObject;
import com.hello.pet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HelloBiRecordTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        loginAs(server, "u1", "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The coin record: total and expiring coins, every history page in turn, the rule popup opening and closing. */
    @Test
    public void coinRecord() throws Exception {
        HelloBiRecordActivity activity = Robolectric.buildActivity(HelloBiRecordActivity.class).setup().get();
        TextView total = activity.findViewById(R.id.txt_totalMoney);
        PullListView list = activity.findViewById(R.id.lv_history);
        waitFor(() -> total.getText().toString().equals("呼啦币总数：130"));
        // Despite its id, this view holds the month-end expiry text.
        assertEquals("本月底将过期10个", ((TextView) activity.findViewById(R.id.btn_HelloBy_record_back)).getText().toString());

        // each scroll to the end of the list asks for the next page, until all 23 records are in
        waitFor(() -> {
            // Reports the last three rows as visible with a total equal to the count, which reads
            // as a scroll to the end and asks for the next page. This repeats on each check until
            // the adapter, less footer views, holds 23 items.
            list.onScroll(list, list.getCount() - 3, 3, list.getCount());
            return list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 23;
        });
        assertEquals("喂猫", ((HelloBiRecord) list.getAdapter().getItem(0)).getRecordTypeDesc());
        // The footer switches to the end-of-history text once no page is left to load.
        waitFor(() -> footerText(list).equals("仅显示最近30天的记录"));

        // rulePopup is private and may be null until the first tap, so it is read by reflection
        // and null-checked.
        Field popupField = HelloBiRecordActivity.class.getDeclaredField("rulePopup");
        popupField.setAccessible(true);
        click(activity.findViewById(R.id.tv_helloRule));
        waitFor(() -> {
            try {
                PopupWindow popup = (PopupWindow) popupField.get(activity);
                return popup != null && popup.isShowing();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // A second tap on the same view closes the popup.
        click(activity.findViewById(R.id.tv_helloRule));
        assertTrue(!((PopupWindow) popupField.get(activity)).isShowing());
    }

    /**
     * Once a footer exists, ListView wraps its adapter in a HeaderViewListAdapter, and the footer
     * is its last row. Building the view at count - 1 therefore yields the footer's TextView.
     */
    private static String footerText(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return ((TextView) adapter.getView(adapter.getCount() - 1, null, list)).getText().toString();
    }

    /** The refund account needs both fields; a filled one is saved for the user and closes the screen. */
    @Test
    public void accountNumber() {
        AccountNumberActivity activity = Robolectric.buildActivity(AccountNumberActivity.class).setup().get();
        // With both fields empty, the account name prompt is shown first.
        click(activity.findViewById(R.id.btn_account_submit));
        assertEquals("请输入账户名", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edt_comp_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.edt_comp_number)).setText("6222000011112222");
        click(activity.findViewById(R.id.btn_account_submit));
        // A successful save closes the activity, so the test waits for isFinishing while the
        // looper drains.
        waitFor(activity::isFinishing);
        synchronized (server.state()) {
            // The saved account is looked up on the server by user id, under the state's lock.
            JsonObject saved = server.state().find("refundAccounts", "userId", "u1");
            assertEquals("6222000011112222", saved.get("accountNumber").getAsString());
        }
    }
}
