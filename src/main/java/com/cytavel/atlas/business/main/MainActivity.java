/*
 * Builds the home screen from the tab registrations collected at creation, and keeps the selected
 * index in step with the views. Services register into RegisterManager, and its list is then read
 * once. The tabs, tabViews and badgeViews lists share one index, so position i in each names the
 * same tab. Both onCreate and onNewIntent go through selectTab(String). That method falls back to
 * the first tab only when nothing is selected yet.
 */
package com.cytavel.atlas.business.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.bundlelibrary.config.MainBottomTabConfig;
import com.cytavel.middleware.tablibrary.manager.RegisterManager;
import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback;
import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.hello.pet.R;
import com.pet.business.utils.ViewTraceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The home ("/app/home"): a bottom tab bar built from every registered
 * IHomePageRegisterTabService (registerTabBasicInfo, then registerPageTab), ordered by index.
 * Selecting a tab runs its callback with the page container's id; a tab whose callback answers
 * no look (it opened another screen instead) leaves the selection as it was. The "bottomTab"
 * extra names the tab to select. Each tab has a message badge over it (BottomTabServiceImpl
 * sets it for the modules).
 */
public class MainActivity extends AppCompatActivity {
    public static final String EXTRA_BOTTOM_TAB = "bottomTab";

    private LinearLayout tabBar;
    private LinearLayout badgeBar;
    private List<RegisterData> tabs;
    private final List<TextView> tabViews = new ArrayList<>();
    private final List<TextView> badgeViews = new ArrayList<>();
    /**
     * Index into tabs of the shown tab. It stays -1 until the first selection succeeds. At -1,
     * getSelectedTag reports null and selectTab(int) has no old tab to unselect.
     */
    private int selected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewTraceConfig.INSTANCE.recordTimestamp(ViewTraceConfig.homepageInitTimestampKey);
        setContentView(R.layout.atlas_activity_main);
        tabBar = findViewById(R.id.atlas_main_tab_bar);
        badgeBar = findViewById(R.id.atlas_main_tab_badges);

        // Empties the shared registry before registering, so a recreated activity does not pick up
        // tabs registered by an earlier instance.
        RegisterManager.getInstance().clear();
        List<IHomePageRegisterTabService> services = HelloRouter.loadServices(IHomePageRegisterTabService.class);
        // Basic info for every service is registered before any page tab, in two passes over the
        // same list. So each registerPageTab runs after every registerTabBasicInfo.
        for (IHomePageRegisterTabService service : services) {
            service.registerTabBasicInfo(this);
        }
        for (IHomePageRegisterTabService service : services) {
            service.registerPageTab(this);
        }
        // The list order sets tab positions. The loop creates one tab view and one badge cell per
        // entry in that order, which keeps the three lists aligned.
        tabs = RegisterManager.getInstance().getRegisterDataList();
        for (int i = 0; i < tabs.size(); i++) {
            tabViews.add(createTabView(i));
            tabBar.addView(tabViews.get(i));
            badgeViews.add(createBadgeView(i));
        }
        // The initial selection comes from the intent's bottomTab extra, or
        // MainBottomTabConfig.TAB_TAG when the extra is absent.
        selectTab(tagOf(getIntent()));
        ViewTraceConfig.INSTANCE.recordTimestamp(ViewTraceConfig.homepageFinishTimestampKey);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for later readers. A tag that matches the shown tab
        // changes nothing, because selectTab(int) returns early on the same position.
        setIntent(intent);
        selectTab(tagOf(intent));
    }

    /** The tag of the selected tab, or null when none is. */
    public String getSelectedTag() {
        return selected < 0 ? null : tabs.get(selected).getTag();
    }

    /** Shows a tab's message count (a dot in BottomDotStyle.DOT); a count of 0 or less hides it. */
    public void showMsgNumberByTag(String tag, int number, BottomDotStyle style) {
        for (int i = 0; i < tabs.size(); i++) {
            // Every tab with this tag is updated, and an unknown tag changes nothing. For example,
            // 3 with NUMBER shows "3"; 3 with another style shows an empty badge; 0 hides the
            // badge.
            if (tabs.get(i).getTag().equals(tag)) {
                badgeViews.get(i).setText(style == BottomDotStyle.NUMBER ? String.valueOf(number) : "");
                badgeViews.get(i).setVisibility(number > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    private static String tagOf(Intent intent) {
        String tag = intent == null ? null : intent.getStringExtra(EXTRA_BOTTOM_TAB);
        return tag == null ? MainBottomTabConfig.TAB_TAG : tag;
    }

    private void selectTab(String tag) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getTag().equals(tag)) {
                selectTab(i);
                return;
            }
        }
        // An unmatched tag keeps the current selection. Only when nothing is selected yet does it
        // try position 0, and that can still leave nothing selected if tab 0's callback answers
        // null.
        if (selected < 0 && !tabs.isEmpty()) {
            selectTab(0);
        }
    }

    private void selectTab(int position) {
        // Reselecting the shown tab runs no callbacks and sends no change notice.
        if (position == selected) {
            return;
        }
        RegisterData tab = tabs.get(position);
        ITabRegisterCallback callback = RegisterManager.getInstance().getTabRegister(tab.getTag()).getCallback();
        // Without a callback, the tab's own selected look is used. With one, the callback gets the
        // content container id and its answer is the look. A null answer returns before any state
        // changes, so the old tab stays selected and nothing is notified.
        RegisterItemData look = callback == null ? tab.getSelectedData() : callback.onTabSelected(this, R.id.atlas_main_content);
        if (look == null) {
            return;
        }
        int old = selected;
        String oldTag = null;
        if (old >= 0) {
            RegisterData oldTab = tabs.get(old);
            oldTag = oldTab.getTag();
            // The old tab's callback may supply its unselected look. Otherwise its registered
            // unselected look is applied.
            ITabRegisterCallback oldCallback = RegisterManager.getInstance().getTabRegister(oldTag).getCallback();
            RegisterItemData oldLook = oldCallback == null ? null : oldCallback.onTabUnselected(this, R.id.atlas_main_content);
            applyLook(tabViews.get(old), oldLook != null ? oldLook : oldTab.getUnselectedData());
        }
        // The registry hears the old position and tag (-1 and null on the first selection) along
        // with the new ones, and only after both views are restyled.
        selected = position;
        applyLook(tabViews.get(position), look);
        RegisterManager.getInstance().notifyTabChanged(old, oldTag, position, tab.getTag());
    }

    private TextView createTabView(int position) {
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setTag(tabs.get(position).getTag());
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        // The lambda captures the position, so this view always selects the same index.
        view.setOnClickListener(v -> selectTab(position));
        applyLook(view, tabs.get(position).getUnselectedData());
        return view;
    }

    /** The badge of a tab, in its cell over the bar, at the top right of the tab's icon. */
    private TextView createBadgeView(int position) {
        FrameLayout cell = new FrameLayout(this);
        badgeBar.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        // Converts dp to pixels. At density 3, the padding of 2 becomes 6 px and the margin of 24
        // becomes 72 px.
        float dp = getResources().getDisplayMetrics().density;
        TextView badge = new TextView(this);
        badge.setTag(tabs.get(position).getTag());
        badge.setVisibility(View.GONE);
        badge.setGravity(Gravity.CENTER);
        badge.setPadding((int) (2 * dp), 0, (int) (2 * dp), 0);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badge.setIncludeFontPadding(false);
        // Setting the minimum width to the line height makes a one-digit badge at least as wide as
        // a line is tall.
        badge.setMinWidth(badge.getLineHeight());
        badge.setBackgroundResource(R.drawable.user_red_point);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The badge is centred horizontally in its cell, and this left margin shifts it right of
        // centre.
        params.leftMargin = (int) (24 * dp);
        cell.addView(badge, params);
        return badge;
    }

    private static void applyLook(TextView view, RegisterItemData look) {
        // A null look leaves the view unchanged.
        if (look == null) {
            return;
        }
        view.setText(look.getTitle());
        view.setTextColor(look.getTextColor());
        // A text size of 0 or less keeps the view's current size.
        if (look.getTextSize() > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, look.getTextSize());
        }
        // The icon goes above the title, and an icon resource of 0 leaves no icon.
        view.setCompoundDrawablesWithIntrinsicBounds(0, look.getIconRes(), 0, 0);
    }
}
