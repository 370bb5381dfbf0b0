/*
 * A fragment that hosts a card page of two modules in a recycler view and registers itself as a
 * bottom tab. initView builds the page and starts the presenter. Resume, pause and destroy are
 * passed on to the page, and destroying the view also tears down the presenter. The tab callbacks
 * show or hide this fragment and return the selected or unselected look.
 */
package com.pet.business.main

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.pet.business.main.presenter.IHomeView
import com.pet.business.main.presenter.PetMainPresenterImpl
import com.pet.business.main.view.ErrorOrLoadingView

/**
 * 猫屋卡片页：直播猫屋卡片与好友榜单卡片，底部 tab "petHome"
 */
class PetMainFragment : BaseFragment(), IHomePageRegisterTabService, IHomeView {

    /**
     * Created on first use with requireContext(), so it must not be touched before the fragment is
     * attached.
     */
    private val presenter by lazy { PetMainPresenterImpl(requireContext()) }
    private var legoPage: LegoPage? = null
    private var loadingView: ErrorOrLoadingView? = null

    override fun getContentViewId(): Int = R.layout.pet_fragment_main

    override fun initView(rootView: View?, bundle: Bundle?) {
        // May be null; every loading call reaches it through a safe call.
        loadingView = rootView?.findViewById(R.id.pet_main_loading)
        // Without the recycler, nothing is set up and the presenter is never started.
        val recyclerView = rootView?.findViewById<RecyclerView>(R.id.pet_main_recycler) ?: return
        val modules = listOf(ModuleEntity(MODULE_LIVE_PLAYER), ModuleEntity(MODULE_RANK))
        legoPage = LegoPage(recyclerView)
        // The presenter and the page receive the same module list.
        presenter.setModules(modules)
        legoPage?.setModules(modules)
        // The loading view is hidden before start; any later showLoading or showError call changes
        // it.
        setLoading(false)
        presenter.start()
    }

    override fun onResume() {
        super.onResume()
        legoPage?.onResume()
    }

    override fun onPause() {
        super.onPause()
        legoPage?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        legoPage?.onDestroy()
        // Runs after the page is destroyed: the account observer is unregistered first, then the
        // presenter is destroyed.
        presenter.unregisterAccountObserver()
        presenter.destroy()
    }

    override fun setLoading(isVisible: Boolean) {
        if (isVisible) loadingView?.loading() else loadingView?.hide()
    }

    override fun showLoading() {
        setLoading(true)
    }

    override fun hideLoading() {
        setLoading(false)
    }

    /**
     * The message is ignored; only the error state of the loading view is shown.
     */
    override fun showError(msg: String?) {
        loadingView?.loadError()
    }

    /**
     * Builds the tab's two looks, which differ only in text colour and icon, and registers them
     * under TAB_TAG at TAB_INDEX. A null context registers nothing.
     */
    override fun registerTabBasicInfo(context: Context?) {
        context ?: return
        val resources = context.resources
        val unselect = RegisterItemData().apply {
            setTextColor(ResourcesCompat.getColor(resources, R.color.mine_tab_unselect_color, null))
            setTitle(TAB_TITLE)
            setTextSize(10)
            setIconRes(R.drawable.pet_main_tab_unselect_icon)
        }
        val select = RegisterItemData().apply {
            setTextColor(ResourcesCompat.getColor(resources, R.color.mine_tab_select_color, null))
            setTitle(TAB_TITLE)
            setTextSize(10)
            setIconRes(R.drawable.pet_main_tab_select_icon)
        }
        RegisterManager.getInstance().register(RegisterData().apply {
            setTag(TAB_TAG)
            setIndex(TAB_INDEX)
            setSelectedData(select)
            setUnselectedData(unselect)
        })
    }

    /**
     * Finds the register by the same TAB_TAG that registerTabBasicInfo used.
     */
    override fun registerPageTab(context: Context?) {
        RegisterManager.getInstance().getTabRegister(TAB_TAG).setCallback(object : ITabRegisterCallback {
            override fun onTabUnselected(context: Context, index: Int): RegisterItemData? {
                if (context is FragmentActivity) {
                    // Hides the fragment, looking it up by its canonical class name.
                    FragmentManagementUtil.hideFragment(context.supportFragmentManager, PetMainFragment::class.java.canonicalName)
                }
                // Returns the unselected look stored at registration, or null if no register data
                // exists.
                return RegisterManager.getInstance().getTabRegister(TAB_TAG).getRegisterData()?.getUnselectedData()
            }

            override fun onTabSelected(context: Context, index: Int): RegisterItemData? {
                if (context is FragmentActivity) {
                    // Shows this fragment class at the tab's index in the activity's fragment
                    // manager.
                    FragmentManagementUtil.showFragment(context, context.supportFragmentManager, index, PetMainFragment::class.java, false)
                }
                return RegisterManager.getInstance().getTabRegister(TAB_TAG).getRegisterData()?.getSelectedData()
            }
        })
    }

    companion object {
        const val MODULE_LIVE_PLAYER = "pet_home_liveplayer"
        const val MODULE_RANK = "pet_home_rank"
        const val TAB_TAG = "petHome"
        const val TAB_TITLE = "猫屋"
        const val TAB_INDEX = 4
    }
}
