/*
 * Registers two bottom tabs with the shared tab registry and attaches the behaviour each one runs
 * when selected or unselected. The public registerTabBasicInfo builds a grey and a coloured item
 * description for each tab and stores them under a string tag at a fixed index. registerPageTab
 * then looks each tab up again by that same tag and sets its callback, so the tag strings used in
 * both steps must match. The home tab switches a fragment in the hosting activity and hands back
 * the stored item data. The second tab instead opens a web page through WebStarter and returns
 * null for both states.
 */
package com.hello.pet.livefeed

import android.content.Context

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity

import com.hello.pet.R
import com.hello.pet.livefeed.utils.PetBarUtils
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService

class PetHomeBlockPageRegisterTabServiceImpl() : IHomePageRegisterTabService {
    override fun registerTabBasicInfo(context: Context?) {
        // A null context returns at once, so neither tab is registered.
        if (context == null) {
            return
        }
        val resources = context.resources
        // The home tab sits at index 0 and uses a different drawable for each state.
        registerTabBasicInfo(
            context,
            "首页",
            R.drawable.pet_home_unselect_icon,
            R.drawable.pet_home_select_new_icon,
            0,
            "petMain"
        )
        // This tab sits at index 2 and passes the same drawable for both states, so its icon looks
        // the same whether or not it is selected.
        registerTabBasicInfo(
            context,
            "申请猫屋",
            R.drawable.pet_apply_cathouser_unselect,
            R.drawable.pet_apply_cathouser_unselect,
            2,
            "petApplyHouse"
        )
    }

    override fun registerPageTab(context: Context?) {
        // Both registrations share one try block, so an exception while wiring the home tab also
        // skips the second tab; the exception is printed and not rethrown.
        try {
            if (context == null) {
                return
            }
            registerHomeTab()
            registerApplyCatHouseTab()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    /**
     * Builds two item descriptions that share title and text size 10 and differ only in text
     * colour and icon, then registers them together with the tag and index.
     */
    private fun registerTabBasicInfo(
        context: Context,
        title: String,
        unSelectResId: Int,
        selectResId: Int,
        index: Int,
        tag: String
    ) {
        val resources = context.resources

        val unSelectItemData = RegisterItemData().apply {
            setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.new_main_tab_unselect_color,
                    null
                )
            )
            setTitle(title)
            setTextSize(10)
            setIconRes(unSelectResId)
        }
        // Same as the unselected description except for the selected colour and icon.
        val selectItemData = RegisterItemData().apply {
            setTextColor(ResourcesCompat.getColor(resources, R.color.new_main_tab_select_color, null))
            setTitle(title)
            setTextSize(10)
            setIconRes(selectResId)
        }
        val registerData = RegisterData().apply {
            setTag(tag)
            setUnselectedData(unSelectItemData)
            setSelectedData(selectItemData)
            setIndex(index)
        }
        // The registry is a process-wide singleton, so this registration is what the later
        // getTabRegister lookups by tag find.
        RegisterManager
            .getInstance()
            .register(registerData)
    }

    /**首页
     *
     */
    private fun registerHomeTab() {
        // The tag must equal the one passed to registerTabBasicInfo for the home tab.
        RegisterManager.getInstance().getTabRegister("petMain")
            .setCallback(object : ITabRegisterCallback {
                override fun onTabUnselected(context: Context, position: Int): RegisterItemData {
                    // For a context that is not a FragmentActivity, fragment handling is skipped
                    // but item data is still returned.
                    if (context is FragmentActivity) {
                        FragmentManagementUtil.hideFragment(
                            (context as FragmentActivity).supportFragmentManager,
                            PetHomeBaseFragment::class.java.canonicalName
                        )
                    }
                    // Returns the unselected description stored at registration; the !! operators
                    // throw if that data was never registered.
                    return RegisterManager.getInstance().getTabRegister("petMain").getRegisterData()!!.getUnselectedData()!!
                }

                override fun onTabSelected(context: Context, position: Int): RegisterItemData {
                    if (context is FragmentActivity) {
                        // Shows the fragment for the selected position, and the status bar style
                        // is updated only after it.
                        FragmentManagementUtil.showFragment(
                            context,
                            context.supportFragmentManager,
                            position,
                            PetHomeBaseFragment::class.java,
                            false
                        )
                        PetBarUtils.changeStatueBarStyle(context)
                    }
                    return RegisterManager.getInstance().getTabRegister("petMain").getRegisterData()!!.getSelectedData()!!
                }

            })
    }

    /**
     * 申请猫屋跳转
     */
    private fun registerApplyCatHouseTab() {
        RegisterManager.getInstance().getTabRegister("petApplyHouse")
            .setCallback(object : ITabRegisterCallback {
                // This tab returns no item data when it loses selection.
                override fun onTabUnselected(context: Context, position: Int): RegisterItemData? {
                    return null
                }

                // Selecting this tab opens a page instead of switching content, and it returns
                // null rather than item data.
                override fun onTabSelected(context: Context, position: Int): RegisterItemData? {
                    // AppPetWXSS
                    val scheme: String =
                        "petapp://tab.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=APP_ID_PLACEHOLDER&page=${"pages/cathouse/cathouse-apply-list/cathouse-apply-list"}"
                    // WebStarter is built from the callback's context, and the scheme string is
                    // passed to it unchanged.
                    val wsw: WebStarter = com.cytavel.bundlelibrary.util.WebStarter.from(context)
                    wsw.setUrl(scheme).start()
                    return null
                }

            })
    }
}
