/*
 * Registers the pet-circle tab, tagged "petCircle", with the bottom-tab RegisterManager and shows
 * or hides PetCircleFragment as that tab is selected. registerTabBasicInfo must run first: it
 * stores the tab's index, tag and the selected and unselected title, color, size and icon.
 * registerPageTab then attaches a callback that, on selection, shows the fragment and restyles the
 * status bar, and on deselection hides it. Both callback methods return the stored item data for
 * the new state, looked up again by tag.
 */
package com.pet.circle.main

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService

class PetCirclePageRegisterTabServiceImpl : IHomePageRegisterTabService {

    override fun registerPageTab(context: Context?) {
        context?.let {
            // Any exception from registration is printed and swallowed, so the tab is left without
            // a callback.
            try {
                registerHomeTab()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 注册主页tab
     */
    private fun registerHomeTab() {
        RegisterManager.getInstance().getTabRegister("petCircle")
            .setCallback(object : ITabRegisterCallback {

                override fun onTabUnSelected(context: Context, index: Int): RegisterItemData {
                    if (context is FragmentActivity) {
                        FragmentManagementUtil.hideFragment(
                            context.supportFragmentManager,
                            PetCircleFragment::class.java.canonicalName
                        )
                    }
                    // The !! asserts require registerTabBasicInfo to have registered data for this
                    // tag; otherwise a NullPointerException is thrown inside the tab callback.
                    return RegisterManager.getInstance().getTabRegister("petCircle").getRegisterData()!!.getUnSelectData()!!
                }

                override fun onTabSelected(context: Context, index: Int): RegisterItemData {
                    if (context is FragmentActivity) {
                        FragmentManagementUtil.showFragment(
                            context,
                            context.supportFragmentManager,
                            index,
                            PetCircleFragment::class.java,
                            false
                        )
                        // Runs only when the context is a FragmentActivity, after the fragment is
                        // shown.
                        initNavigation(context)
                    }
                    return RegisterManager.getInstance().getTabRegister("petCircle").getRegisterData()!!.getSelectData()!!
                }
            })
    }

    override fun registerTabBasicInfo(context: Context?) {
        context?.let {
            val resources: Resources = it.resources
            // Title, icons, position 1 and tag are fixed here; the tag must match the one used for
            // the lookups in registerHomeTab.
            registerTabBasicInfo(it, "猫友圈", R.drawable.pet_circle_unselect_icon, R.drawable.pet_circle_select_icon, 1, "petCircle")
        }
    }

    private fun registerTabBasicInfo(
        context: Context, title: String, iconUnSelectRes: Int,
        iconSelectRes: Int, index: Int, tag: String
    ) {
        val resources: Resources = context.resources
        val registerItemUnSelectData = RegisterItemData()
        // A null theme resolves the color without theme attributes.
        val color: Int = ResourcesCompat.getColor(resources, R.color.circle_tab_unselect_color, null)
        registerItemUnSelectData.setTextColor(color)
        registerItemUnSelectData.setTitle(title)
        registerItemUnSelectData.setTextSize(10)
        registerItemUnSelectData.setIconRes(iconUnSelectRes)

        val registerItemSelectData = RegisterItemData()
        val color2: Int = ResourcesCompat.getColor(resources, R.color.circle_tab_select_color, null)
        registerItemSelectData.setTextColor(color2)
        registerItemSelectData.setTitle(title)
        registerItemSelectData.setTextSize(10)
        registerItemSelectData.setIconRes(iconSelectRes)

        if (MainBottomTabConfig.TAB_TAG == tag) {

        }

        // Both item states must be set before register, since the tab callbacks read them back
        // with !!.
        val registerData = RegisterData()
        registerData.setIndex(index)
        registerData.setTag(tag)
        registerData.setSelectData(registerItemSelectData)
        registerData.setUnSelectData(registerItemUnSelectData)
        RegisterManager.getInstance().register(registerData)
    }

    private fun initNavigation(activity: Activity) {
        try {
            val immersionBar: ImmersionBar
            // From API 23 (M) on, dark status-bar icons are requested on the white bar; earlier
            // versions get the white bar without that setting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                immersionBar = ImmersionBar.with(activity).statusBarColor(R.color.pet_circle_white).statusBarDarkFont(true).fitsSystemWindows(true)
            } else immersionBar = ImmersionBar.with(activity).statusBarColor(R.color.pet_circle_white).fitsSystemWindows(true)
            // init applies the configured settings; failures are printed and ignored.
            immersionBar.init()
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }
}
