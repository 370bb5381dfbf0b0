/*
 * Shows a paged cat house list with pull-to-refresh and load-more, and a tap on an item routes to
 * "/pet/secondflow" with its id. The activity is the presenter's View: it asks the presenter for
 * pages and implements setRefreshing and showHouseItems. On create it asks for location
 * permission. If permission is granted, distances are turned on and page 1 reloads; if denied, a
 * dialog can open the app's settings page. onResume rechecks fine location, so distance display
 * follows permission changes made outside the app.
 */
package com.pet.business.house

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.unreadmessage.CustomLayoutManager
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView
import com.pet.business.house.adapter.CatHouseItemAdapter
import com.pet.business.house.model.entity.CatHouseItem
import com.pet.business.house.presenter.CatHouseListPresenter
import com.pet.business.house.presenter.CatHouseListPresenterImpl
import com.pet.business.utils.setLocationDialogShown
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.yanzhenjie.permission.AndPermission

class CatHouseListActivity : BaseActivity(), CatHouseListPresenter.View {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CatHouseListActivity::class.java))
        }
    }

    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: CatHouseItemAdapter? = null
    private var emptyView: EmptyView? = null
    private var topBar: TopBar? = null

    /**
     * Built on first access with this activity as both context and view; lazy, so every later
     * access returns the same instance.
     */
    private val presenter by lazy { CatHouseListPresenterImpl(this, this) }
    /**
     * Page index for requests: pull-to-refresh resets it to 1, and load-more increments it before
     * asking.
     */
    private var pageNum = 1

    var items = ArrayList<CatHouseItem>()


    override fun getLayoutId(): Int {
        return R.layout.activity_cat_house_list
    }

    /**
     * Every fetch in this class goes through this accessor, so all requests share the one
     * presenter.
     */
    fun onPublishFinished() = presenter

    override fun initViews() {
        super.initViews()

        topBar = findViewById(R.id.topBar)
        refreshLayout = findViewById(R.id.refresh_layout)
        recyclerView = findViewById(R.id.recycler)

        // The presenter is registered with the base activity before the first fetch is made.
        setPresenter(onPublishFinished())
        // First load asks for page 1, allows cached data and is a refresh, so its result replaces
        // the list.
        onPublishFinished().fetchCatHouseList(1, needCache = true, isRefresh = true)
        topBar?.setOnLeftClickListener { finish() }
        // The adapter starts with no data; rows arrive only through showHouseItems.
        adapter = CatHouseItemAdapter(R.layout.cat_house_item, null)
        emptyView = EmptyView(applicationContext)
        adapter?.setEmptyView(emptyView)
        adapter?.setHeaderAndEmpty(false)
        adapter?.setItemClickListener(object : CatHouseItemAdapter.NoDoubleClickListen {
            override fun onItemClick(item: CatHouseItem) {
                // Items without an id are ignored, so nothing is routed for them.
                item?.id?.let {
                    HelloRouter.build(this@CatHouseListActivity, "/pet/secondflow")
                            .putExtra("cathouseId", it).start()
                }
            }

        })
        val layoutManager = CustomLayoutManager(applicationContext)
        layoutManager.setSpeedRatio(0.85)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        // Pulling half the header or footer height is enough to trigger refresh or load-more.
        refreshLayout?.setHeaderTriggerRate(0.5f)
        refreshLayout?.setFooterTriggerRate(0.5f)
        refreshLayout?.setRefreshHeader(ClassicsHeader(applicationContext))
        refreshLayout?.setRefreshFooter(ClassicsFooter(applicationContext))
        refreshLayout?.setEnableRefresh(true)
        refreshLayout?.setEnableOverScrollDrag(true)
        refreshLayout?.setOnLoadMoreListener {
            // The page number grows first: after the first page, pageNum goes from 1 to 2 and page
            // 2 is requested without cache and not as a refresh.
            pageNum++
            onPublishFinished().fetchCatHouseList(pageNum, needCache = false, isRefresh = false)
        }
        refreshLayout?.setOnRefreshListener {
            // Refresh always restarts at page 1, with cache off so the list is fetched fresh.
            pageNum = 1
            onPublishFinished().fetchCatHouseList(pageNum, needCache = false, isRefresh = true)
        }
    }


    private fun requestLocationPermission() {
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.ACCESS_COARSE_LOCATION")
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .onGranted {
                    adapter?.setUseDistance(true)
                    // Reloads page 1 so the list reflects the newly granted location.
                    onPublishFinished().fetchCatHouseList(1, needCache = true, isRefresh = true)
                }
                .onDenied {
                    // On denial the privacy dialog offers a way to the settings page.
                    showPrivacyDialog()
                }
                .rationale { context, permissions, executor -> executor.execute() }
                .start()
    }

    // Distances are shown only while fine location is granted
    private fun refreshLocationState() {
        // Only fine location is checked, so a grant of coarse location alone turns distances off.
        if (!AndPermission.hasPermissions(this, "android.permission.ACCESS_FINE_LOCATION")) {
            adapter?.setUseDistance(false) ?: return
        } else {
            adapter?.setUseDistance(true) ?: return
        }
    }

    private fun showPrivacyDialog() {
        val dialog: EasyBikeDialog?
        val contentView: View = LayoutInflater.from(this)
                .inflate(R.layout.main_location_privacy_dialog, null)
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        dialog = EasyBikeDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setContentView(contentView)
                .build()
        // Dialog width is the screen width minus 64dp; for example, a 1080px screen at 3x density
        // gives 1080 − 192 = 888px.
        dialog?.setWidth(screenWidth - DeviceUtil.dp2px(this, 64f))
        // Back and outside touches can't close it; only the two buttons dismiss it.
        dialog?.setCancelable(false)
        dialog?.show()

        // Opens the app's system settings page so location can be enabled
        contentView.findViewById<View>(R.id.agreement_tv).setOnClickListener {
            // Records that the dialog was shown before leaving for the settings page.
            setLocationDialogShown(this, true)
            dismissDialog(dialog)
            val mIntent = Intent()
            mIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            // The "package:" URI points the settings action at this app's own details page.
            mIntent.data = Uri.parse("package:" + this.getPackageName())
            startActivity(mIntent)
        }
        contentView.findViewById<View>(R.id.sign_out_tv).setOnClickListener {
            dismissDialog(dialog)
        }
    }

    private fun dismissDialog(dialog: Dialog?) {
        // Any exception from dismiss is printed rather than thrown, so a button tap can't crash
        // the activity.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Ends the pull-to-refresh or the load-more animation
    override fun setRefreshing(refreshing: Boolean) {
        if (refreshing) {
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore()
        }
    }

    fun onDataEmpty() {
    }

    override fun showHouseItems(replace: Boolean, lists: List<CatHouseItem>) {
        // With replace, the given list becomes the adapter's data. Otherwise the adapter only
        // redraws what it already holds, and lists isn't read in that branch.
        if (replace) {
            adapter?.setNewData(lists)
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Location permission is asked every time the activity is created, and page entry is
        // tracked with the same name used on exit.
        requestLocationPermission()
        PetUbt.trackPage(PetPageEvent("miaowa_app_cathouse_list"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Page-out event matches the name tracked in onCreate.
        PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_app_cathouse_list"), null)
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on each resume, so coming back from the settings page updates distance
        // display.
        refreshLocationState()
    }
}
