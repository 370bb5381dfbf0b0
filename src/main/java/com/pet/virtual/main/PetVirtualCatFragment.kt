/*
 * Shows the signed-in user's profile page as one tab of a host activity's tab bar and keeps it in
 * step with the account state. The host first registers the tab's label and icons through
 * registerTabBasicInfo and its switch behaviour through registerPageTab. Selecting the tab shows
 * this fragment only when an account is logged in; otherwise it routes to login. Each show asks
 * the presenter for user info, showUserInfo fills the profile views and then requests cat data
 * with the user id, and showCatState draws the cat's feeding progress. Login and logout events
 * arrive through the account observer added in initView and removed in onDestroyView.
 */
package com.pet.virtual.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity

import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriRequest
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.pet.virtual.main.model.entity.CurrentAdopt
import com.pet.virtual.main.model.entity.UserRegisterResult
import com.pet.virtual.main.presenter.CatVirtualPresenter
import com.pet.virtual.main.presenter.CatVirtualPresenterImpl
import com.pet.virtual.main.setting.SettingActivity
import com.pet.virtual.main.utils.HiUbtHelper
import com.pet.virtual.main.utils.MineAccountUtils
import com.pet.virtual.main.widget.CustomProgressBarView

import java.text.SimpleDateFormat
import java.util.Date

/**
 * The fragment is its own presenter view, account observer and tab registrar, so all three kinds
 * of callback write into the same view fields. Those fields stay null until initView runs, and
 * every use of them goes through a safe call.
 */
class PetVirtualCatFragment : BaseFragment(), IAccountService.Observer, IHomePageRegisterTabService, CatVirtualPresenter.View {
    /**
     * Built on first access. That access needs the fragment attached, because requireContext
     * throws otherwise.
     */
    private val presenter: CatVirtualPresenter by lazy { CatVirtualPresenterImpl(requireContext(), this@PetVirtualCatFragment) }
    private var ivSetting: ImageView? = null
    private var ivMineAvatar: ImageView? = null
    private var tvNickName: TextView? = null
    private var llCatEat: LinearLayout? = null
    private var tvCatEat: TextView? = null
    private var tvCatEatLevel: TextView? = null
    private var ivCatState: ImageView? = null
    private var llMineInfo: LinearLayout? = null
    private var tvAchieveCycle: TextView? = null
    private var tvFeedCatCount: TextView? = null
    private var tvCoin: TextView? = null
    private var tvInviteNum: TextView? = null
    private var tvRegisterTime: TextView? = null

    private var progressBar: CustomProgressBarView? = null
    private var llCycle: LinearLayout? = null
    private var llFeedCount: LinearLayout? = null
    /**
     * Cached by the last showUserInfo and passed on when the avatar or nickname is tapped. It is
     * null until that data has arrived.
     */
    private var userAvatar: String? = null
    private var userNickName: String? = null
    private var llUserAvatarName: LinearLayout? = null
    private var llJumpCat: LinearLayout? = null
    private var llCoinView: LinearLayout? = null
    private var llInviteView: LinearLayout? = null
    private var rlMoreActivity: RelativeLayout? = null
    private var rlMineInfo: RelativeLayout? = null
    private var tvInviteLess: TextView? = null
    private var ivInviteMore: ImageView? = null

    /**
     * Resolved through the router on first use. It can be null, so each call on it is a safe call,
     * and a missing service simply skips observer registration.
     */
    val accountService: IAccountService? by lazy { HelloRouter.a(IAccountService::class.java) }

    override fun getContentViewId(): Int {
        return R.layout.pet_virtual_cat_fragment_layout
    }

    private fun initNavigation(context : Activity){
        try {
            // Dark status-bar text is only requested from API 23 on. Older versions get the same
            // bar colour without it.
            if (Build.VERSION.SDK_INT >= 23) {
                ImmersionBar.with(context)
                    .statusBarColor(R.color.mine_state_bar_color)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true).init()
            } else {
                ImmersionBar.with(context).statusBarColor(R.color.mine_state_bar_color).fitsSystemWindows(true).init()
            }
        }catch (e : Exception) {
            // Any exception from the bar setup is printed and swallowed, so a failure here does
            // not stop the tab from being shown.
            e.printStackTrace()
        }
    }


    override fun initView(rootView: View?, bundle: Bundle?) {
        // Paired with the unregister in onDestroyView, so each created view registers the observer
        // once and drops it when the view goes.
        accountService?.registerObserver(this)

        ivSetting = rootView?.findViewById(R.id.iv_mine_setting)
        ivMineAvatar = rootView?.findViewById(R.id.iv_mine_avatar)
        tvNickName = rootView?.findViewById(R.id.tv_nick_name)
        llCatEat = rootView?.findViewById(R.id.ll_cat_eat)
        tvCatEat = rootView?.findViewById(R.id.tv_cat_eat)
        tvCatEatLevel = rootView?.findViewById(R.id.tv_cat_eat_level)
        ivCatState = rootView?.findViewById(R.id.iv_cat_state)
        llMineInfo = rootView?.findViewById(R.id.ll_mine_info)
        tvAchieveCycle = rootView?.findViewById(R.id.tv_achieve_cycle)
        tvFeedCatCount = rootView?.findViewById(R.id.tv_feed_cat_count)
        tvCoin = rootView?.findViewById(R.id.tv_coin)
        tvInviteNum = rootView?.findViewById(R.id.tv_invite_num)
        tvRegisterTime = rootView?.findViewById(R.id.tv_register_time)
        llCycle = rootView?.findViewById(R.id.ll_cycle)
        llFeedCount = rootView?.findViewById(R.id.ll_feed_count)
        llCoinView = rootView?.findViewById(R.id.ll_coin_view)
        llInviteView = rootView?.findViewById(R.id.ll_invite_view)

        // This is the first read of the lazy presenter, so it is created here, before any show
        // callback can query through it.
        setPresenter(presenter)
        progressBar = rootView?.findViewById(R.id.progress_cat_bar)

        llUserAvatarName = rootView?.findViewById(R.id.ll_user_avatar_name)
        llJumpCat = rootView?.findViewById(R.id.ll_jump_cat)
        rlMoreActivity = rootView?.findViewById(R.id.rl_more_activity)
        rlMineInfo = rootView?.findViewById(R.id.rl_mine_info)
        tvInviteLess = rootView?.findViewById(R.id.tv_invite_less)
        ivInviteMore = rootView?.findViewById(R.id.iv_invite_more)

        ivSetting?.setOnClickListener {
            val intent = Intent()
            // The context!! and activity!! calls in these handlers throw if the fragment has been
            // detached when the click arrives.
            intent.setClass(context!!, SettingActivity::class.java)
            startActivity(intent)
            HiUbtHelper.trackButtonClick("miaowa_app_mine_click_setting", "miaowa_app_mine")
            HiUbtHelper.trackExpose("miaowa_app_mine_click_setting", "miaowa_app_mine_click_setting")
        }
        llCoinView?.setOnClickListener {
            // The coin, invite and cat areas each open a page through WebStarter and then send one
            // click and one expose tracking event.
            WebStarter.a(activity!!)
                    .a("petapp://router.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&" +
                            "page=pages/user/my-catcoin/my-catcoin")
                    .e()
            HiUbtHelper.trackButtonClick("miaowa_app_mine_click_coin", "miaowa_app_mine")
            HiUbtHelper.trackExpose("miaowa_app_mine_click_coin", "miaowa_app_mine_click_coin")
        }

        llInviteView?.setOnClickListener {
            WebStarter.a(activity!!)
                .a("petapp://router.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&" +
                    "page=pages/interaction/invited-record-list/invited-record-list")
                .e()
            HiUbtHelper.trackButtonClick("miaowa_app_mine_click_invite_frien", "miaowa_app_mine_click_invite_frien")
            HiUbtHelper.trackExpose("miaowa_app_mine_click_invite_frien", "miaowa_app_mine_click_invite_frien")
        }

        llJumpCat?.setOnClickListener {
            WebStarter.a(activity!!)
                    .a("petapp://router.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&" +
                            "page=pages/user/app-my-cat/app-my-cat")
                    .e()

            HiUbtHelper.trackButtonClick("miaowa_app_mine_click_keep_cats", "miaowa_app_mine")
            HiUbtHelper.trackExpose("miaowa_app_mine_click_keep_cats", "miaowa_app_mine_click_keep_cats")
        }

        // Avatar and nickname taps open the same route with the cached name and avatar, which are
        // still null if showUserInfo has not run yet.
        ivMineAvatar?.setOnClickListener {
            val request: HelloUriRequest = HelloRouter.c(context, "/login/userAvatar")
            request.a("USER_NICKNAME", userNickName)
            request.a("USER_AVATAR", userAvatar)
            request.a()
        }

        tvNickName?.setOnClickListener {
            val request: HelloUriRequest = HelloRouter.c(context, "/login/userAvatar")
            request.a("USER_NICKNAME", userNickName)
            request.a("USER_AVATAR", userAvatar)
            request.a()
        }

        rlMoreActivity?.setOnClickListener {
        }
    }



    override fun onFragmentShow() {
        super.onFragmentShow()
        // Each show refreshes the data while logged in. A logged-out user is routed to the home
        // page route instead, and no query is made.
        if (MineAccountUtils.isLoggedIn()) {
            presenter.queryUserInfo()
        }else {
            HelloRouter.b(context, "/pet/homepage")
        }

        // Page-view tracking is called with true on show and false on hide, so the two calls
        // bracket each visible period.
        HiUbtHelper.trackMinePageView(true)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        HiUbtHelper.trackMinePageView(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        accountService?.unregisterObserver(this)
    }

    override fun onLoginSuccess() {
        // A login while this fragment exists reloads the profile through the same query used on
        // show.
        presenter.queryUserInfo()
    }

    override fun onLogout() {
        HelloRouter.b(activity, "/home/pet_main")
    }

    override fun onLoginCancel() {
    }

    override fun onLoginFailure() {
    }

    override fun registerPageTab(context: Context?) {
        // Both callbacks look up the tab record under the tag petMe, the same tag that
        // registerTabBasicInfo stores. The !! throws if that lookup returns null.
        RegisterManager.b().b("petMe").a(object : ITabRegisterCallback {
            override fun a(context: Context, index: Int): RegisterItemData? {
                if (context is FragmentActivity) {
                    // Hides this fragment in the host's fragment manager before returning the
                    // stored item data.
                    FragmentManagementUtil.hideFragment(context.getSupportFragmentManager(), PetVirtualCatFragment::class.java.canonicalName)
                }
                val config: RegisterData = RegisterManager.b().b("petMe").a()!!
                return config.c()
            }

            override fun b(context: Context, index: Int): RegisterItemData? {
                val service = HelloRouter.a(IAccountService::class.java)
                // Only a logged-in account gets the fragment shown and the status bar restyled.
                // Otherwise the user is routed to login and null is returned.
                if (service != null && service.isLogin()) {
                    if (context is FragmentActivity) {
                        FragmentManagementUtil.showFragment(context, context.getSupportFragmentManager(), index, PetVirtualCatFragment::class.java, false)
                        initNavigation(context as Activity)

                    }
                    val config: RegisterData = RegisterManager.b().b("petMe").a()!!
                    return config.b()!!
                } else {
                    HelloRouter.b(context, "/user/login")
                }
                return null
            }
        })
    }

    override fun registerTabBasicInfo(context: Context?) {
        // Registers tab index 3 under the tag petMe, with separate unselected and selected icons.
        registerTabBasicInfo(context!!, "我的", R.mipmap.pet_mine_unselect_icon, R.mipmap.pet_mine_select_icon, 3, "petMe")
    }

    /**
     * Builds two item records that differ only in colour resource and icon. It then stores both in
     * one RegisterData with the given index and tag: the selected record goes through a() and the
     * unselected one through b().
     */
    private fun registerTabBasicInfo(context: Context, name: String, picResId: Int, selectedPicResId: Int, index: Int, tag: String) {
        val resources: Resources = context.getResources()
        val registerItemData = RegisterItemData()
        registerItemData.c(ResourcesCompat.getColor(resources, R.color.mine_tab_unselect_color, null))
        registerItemData.a(name)
        registerItemData.b(10)
        registerItemData.a(picResId)
        val registerItemSelectData = RegisterItemData()
        registerItemSelectData.c(ResourcesCompat.getColor(resources, R.color.mine_tab_select_color, null))
        registerItemSelectData.a(name)
        registerItemSelectData.b(10)
        registerItemSelectData.a(selectedPicResId)
        val registerData = RegisterData()
        registerData.a(index)
        registerData.a(tag)
        registerData.a(registerItemSelectData)
        registerData.b(registerItemData)
        RegisterManager.b().a(registerData)
    }

    override fun showCatState(catStateResult: CurrentAdopt?) {
        if (catStateResult != null) {
            // A present adoption switches the card to its fed look and shows the progress bar and
            // stage text. The null branch below restores the empty look and hides them.
            ivCatState?.background = activity?.getDrawable(R.mipmap.bg_cat_gain_food)
            progressBar?.visibility = View.VISIBLE
            llMineInfo?.background = activity?.getDrawable(R.mipmap.bg_mine_pop_info_cat)
            tvCatEatLevel?.visibility = View.VISIBLE
            // The fed-amount row only appears when some amount has been fed in the current stage.
            // Zero or a negative amount hides it.
            if (catStateResult.stageQuantity > 0) {
                llCatEat?.visibility = View.VISIBLE
                tvCatEat?.text = "已喂${catStateResult.stageQuantity}g"
            }else {
                llCatEat?.visibility = View.GONE
            }

            // A null description leaves whatever text the label had before.
            catStateResult.nextStageDesc?.apply {
                tvCatEatLevel?.text = this.toString()
            }

            // Progress is the share of the current stage already fed, in whole percent using
            // integer division. With cur 100, next 300 and fed 150, total is 200 and
            // (150-100)*100/200 gives 25. A next value of 0 skips the update, so the bar keeps its
            // last progress, and a non-positive span gives 0.
            if (catStateResult.nextStageQuantity != 0) {
                val total : Int = catStateResult.nextStageQuantity - catStateResult.curStageQuantity
                val level : Int = (if (total > 0)(catStateResult.stageQuantity - catStateResult.curStageQuantity) * 100 / total else 0)
                progressBar?.setCurrentProgress(level)
            }
        }else {
            llCatEat?.visibility = View.GONE
            tvCatEatLevel?.visibility = View.GONE
            ivCatState?.background = activity?.getDrawable(R.mipmap.bg_mine_cat_state)
            progressBar?.visibility = View.GONE
            llMineInfo?.background = activity?.getDrawable(R.mipmap.bg_mine_pop_info)
        }
    }

    override fun showUserInfo(registerResult: UserRegisterResult) {
        // The avatar is loaded with circle crop, and its URL is only cached when the avatar view
        // exists.
        ivMineAvatar?.let {
            val loadStrategy : ImageRequestStrategy = ImageStrategy.a.b(0).b(Config.SCALE.CIRCLE_CORP)
                .a(registerResult.avatar)
            ImageLoaderManager.a.a(loadStrategy, it)
            userAvatar = registerResult.avatar
        }


        // A null nickname keeps the previous text and the previous cached name.
        registerResult.nickname?.let {
            tvNickName?.text = it
            userNickName = it
        }

        val achivementCycle = registerResult.achivementCycle

        // The cycle row and the full-feed row are hidden when their count is zero or less.
        if (achivementCycle > 0) {
            llCycle?.visibility = View.VISIBLE
            tvAchieveCycle?.text = achivementCycle.toString()
        }else {
            llCycle?.visibility = View.GONE
        }

        val feedCatFullCount = registerResult.feedCatFullCount

        if (feedCatFullCount > 0) {
            llFeedCount?.visibility = View.VISIBLE
            tvFeedCatCount?.text = feedCatFullCount.toString()
        }else {
            llFeedCount?.visibility = View.GONE
        }

        // A coin total longer than six characters, such as 1234567, is replaced by a fixed capped
        // label. Shorter strings are shown as they are.
        registerResult.totalCoin?.let {str ->
            if (str.length > 6) {
                tvCoin?.text = "100W+"
            }else {
                tvCoin?.text = str
            }
        }

        // An invite count of three or more characters, such as 100, shows 99 and the "more" icon
        // in place of the "less" label. Shorter values are shown as given, with the two views
        // swapped back.
        registerResult.invitedUserCount?.let {str ->
            if (str.length > 2) {
                tvInviteNum?.text = "99"
                ivInviteMore?.visibility = View.VISIBLE
                tvInviteLess?.visibility = View.GONE
            }else {
                tvInviteNum?.text = str
                ivInviteMore?.visibility = View.GONE
                tvInviteLess?.visibility = View.VISIBLE
            }
        }

        val date = Date()
        // The timestamp is formatted with the device's default time zone and locale. A null
        // createTime leaves the previous registration text.
        registerResult.createTime?.let {
            // createTime is a millisecond timestamp
            date.time = it.toLong()
            val formatter = SimpleDateFormat("yyyy年MM月dd日")
            val str = formatter.format(date)
            tvRegisterTime?.text = "$str" + "加入"
        }

        // Cat data is requested only after user info arrives, because it needs the user id. A null
        // id leaves the cat section as it was.
        registerResult.id?.let {
            presenter.fetchUserCatInfo(it)
        }
    }


    companion object {
        /**
         * Stores bizScreen and containerType (default 0) as arguments. Nothing in this class reads
         * them back.
         */
        fun newInstance(bizScreen: String, containerType: Int = 0): PetVirtualCatFragment {
            val bundle = Bundle()
            bundle.putString("bizScreen", bizScreen)
            bundle.putInt("containerType", containerType)
            val fragment = PetVirtualCatFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }


}
