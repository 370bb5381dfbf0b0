package com.cytavel.atlas.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cytavel.bundlelibrary.util.FragmentManagementUtil;
import com.cytavel.middleware.tablibrary.manager.RegisterManager;
import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.hello.pet.R;
import com.sankuai.waimai.router.service.ServiceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /** Test tabs register only while a test of this class runs. */
    static boolean enabled;

    public static class PageA extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new TextView(inflater.getContext());
        }
    }

    public static class PageB extends PageA {
    }

    /** A tab that shows a page; C opens nothing and answers no look. */
    abstract static class TestTab implements IHomePageRegisterTabService {
        final String tag;
        final int index;
        final Class<? extends Fragment> page;

        TestTab(String tag, int index, Class<? extends Fragment> page) {
            this.tag = tag;
            this.index = index;
            this.page = page;
        }

        @Override
        public void registerTabBasicInfo(Context context) {
            if (!enabled) return;
            RegisterData data = new RegisterData();
            data.setTag(tag);
            data.setIndex(index);
            RegisterItemData look = new RegisterItemData();
            look.setTitle("tab " + tag);
            data.setSelectedData(look);
            data.setUnselectedData(look);
            RegisterManager.getInstance().register(data);
        }

        @Override
        public void registerPageTab(Context context) {
            if (!enabled) return;
            RegisterManager.getInstance().getTabRegister(tag).setCallback(new ITabRegisterCallback() {
                @Override
                public RegisterItemData onTabSelected(Context context, int container) {
                    if (page == null) return null;
                    FragmentManagementUtil.showFragment(context, ((FragmentActivity) context).getSupportFragmentManager(), container, page, false);
                    return RegisterManager.getInstance().getTabRegister(tag).getRegisterData().getSelectedData();
                }

                @Override
                public RegisterItemData onTabUnselected(Context context, int container) {
                    FragmentManagementUtil.hideFragment(((FragmentActivity) context).getSupportFragmentManager(), page.getCanonicalName());
                    return RegisterManager.getInstance().getTabRegister(tag).getRegisterData().getUnselectedData();
                }
            });
        }
    }

    public static class TabA extends TestTab {
        public TabA() { super("testA", 10, PageA.class); }
    }

    public static class TabB extends TestTab {
        public TabB() { super("testB", 11, PageB.class); }
    }

    public static class TabC extends TestTab {
        public TabC() { super("testC", 12, null); }
    }

    @Before
    public void setUp() {
        enabled = true;
        ServiceLoader.put(IHomePageRegisterTabService.class, "test.TabC", TabC.class, false);
        ServiceLoader.put(IHomePageRegisterTabService.class, "test.TabB", TabB.class, false);
        ServiceLoader.put(IHomePageRegisterTabService.class, "test.TabA", TabA.class, false);
    }

    @After
    public void tearDown() {
        enabled = false;
    }

    private static LinearLayout bar(MainActivity home) {
        LinearLayout bar = home.findViewById(R.id.atlas_main_tab_bar);
        // the app's own tabs, registered at its start, are taken out: these tests look at the test tabs
        for (int i = bar.getChildCount() - 1; i >= 0; i--) {
            if (!((TextView) bar.getChildAt(i)).getText().toString().startsWith("tab test")) bar.removeViewAt(i);
        }
        return bar;
    }

    private static TextView tab(MainActivity home, String tag) {
        return bar(home).findViewWithTag(tag);
    }

    @Test
    public void tabBarShowsEachRegisteredTabInIndexOrder() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout bar = bar(home);
        assertEquals("tab testA", tab(home, "testA").getText().toString());
        assertEquals("tab testB", tab(home, "testB").getText().toString());
        assertEquals("tab testC", tab(home, "testC").getText().toString());
        assertEquals(bar.indexOfChild(tab(home, "testA")) + 1, bar.indexOfChild(tab(home, "testB")));
        assertEquals(bar.indexOfChild(tab(home, "testB")) + 1, bar.indexOfChild(tab(home, "testC")));
    }

    @Test
    public void selectingATabShowsItsPage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(home, "testA").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tab(home, "testB").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("testB", home.getSelectedTag());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(PageB.class.getCanonicalName()).isVisible());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag(PageA.class.getCanonicalName()).isVisible());

        tab(home, "testC").performClick();
        assertEquals("testB", home.getSelectedTag());
    }

    @Test
    public void bottomTabExtraSelectsThatTab() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MainActivity.class).putExtra("bottomTab", "testB");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("testB", home.getSelectedTag());
    }

    @Test
    public void petMainAndPetCircleHandlersOpenTheHomeOnTheirTab() {
        Application app = RuntimeEnvironment.getApplication();
        HelloRouter.navigate(app, "/home/pet_main");
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("petMain", main.getStringExtra("bottomTab"));

        HelloRouter.navigate(app, "/home/pet_circle");
        Intent circle = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("petCircle", circle.getStringExtra("bottomTab"));
    }
}
