/*
 * Lets the user pick one cat house from a paged list and returns the choice to the caller.
 * initViews wires the refresh layout and the RecyclerView, attaches the presenter and asks it to
 * refresh. The presenter then answers through the IView methods: it shows the first page, appends
 * further pages, reports no more data or a failed load, or shows the empty view. Tapping a row
 * finishes with RESULT_OK and the row's id and name as extras. Closing finishes without setting a
 * result, which the caller receives as RESULT_CANCELED.
 */
package com.pet.circle.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.pet.circle.main.adapter.CatHouseListAdapter
import com.pet.circle.main.loadmore.view.MTSmartRefresh
import com.pet.circle.main.model.CatHouseModel
import com.pet.circle.main.presenter.ISelectCatHomePresenter
import com.pet.circle.main.presenter.SelectCatHomePresenterImpl
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class SelectCatHouseActivity : BaseActivity(), ISelectCatHomePresenter.IView {
    /**
     * Both are lazy, so they are created on first use inside initViews, once the Activity exists.
     * The presenter receives this Activity for both of its constructor parameters.
     */
    private val adapter: CatHouseListAdapter by lazy { CatHouseListAdapter(this) }
    private val presenter: SelectCatHomePresenterImpl by lazy {
        SelectCatHomePresenterImpl(
            this,
            this
        )
    }

    @Override
    override fun getLayoutId(): Int {
        return R.layout.activity_select_cat_home
    }

    /**
     * First-page result: hides the empty view, ends the refresh animation and replaces the
     * adapter's data instead of appending to it.
     */
    @Override
    override fun showFirstPage(list: List<CatHouseModel>) {
        findViewById<RelativeLayout>(R.id.empty_list).visibility = View.GONE
        findViewById<MTSmartRefresh>(R.id.ptrRefreshLayout).visibility = View.VISIBLE
        findViewById<MTSmartRefresh>(R.id.ptrRefreshLayout).finishRefresh()
        adapter.setData(list)

        // Restore list status
        val state = findViewById<RecyclerView>(R.id.home_list).layoutManager?.onSaveInstanceState()
        findViewById<RecyclerView>(R.id.home_list).layoutManager?.onRestoreInstanceState(state)

    }

    /**
     * A further page arrived: appends rows and ends load-more with success. Like showFirstPage, it
     * undoes an earlier empty-view swap.
     */
    @Override
    override fun appendRecords(list: List<CatHouseModel>) {
        findViewById<RelativeLayout>(R.id.empty_list).visibility = View.GONE
        findViewById<MTSmartRefresh>(R.id.ptrRefreshLayout).visibility = View.VISIBLE
        adapter.appendData(list)
        findViewById<MTSmartRefresh>(R.id.ptrRefreshLayout).finishLoadMore(true)
    }

    /**
     * Swaps the list for the empty-list view. Only showFirstPage and appendRecords swap them back.
     */
    @Override
    override fun onPublishFinished() {
        findViewById<RelativeLayout>(R.id.empty_list).visibility = View.VISIBLE
        findViewById<MTSmartRefresh>(R.id.ptrRefreshLayout).visibility = View.GONE
    }

    @Override
    override fun showNoMore() {
        findViewById<MTSmartRefresh>(R.id.ptrRefreshLayout).finishLoadMoreWithNoMoreData()
    }

    @Override
    override fun showRetry() {
        findViewById<MTSmartRefresh>(R.id.ptrRefreshLayout).finishLoadMore(false)
    }

    @Override
    override fun initViews() {
        super.initViews()
        setPresenter(presenter)
        // REFRESH_FOOTER_NOTHING is a static field on ClassicsFooter, so this text is set for
        // every ClassicsFooter in the process, not just this screen's.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "- 内容到底了 -"
        findViewById<MTSmartRefresh>(R.id.ptrRefreshLayout).setOnRefreshListener { refreshLayout ->
            getPresenter().refresh()
        }
        findViewById<MTSmartRefresh>(R.id.ptrRefreshLayout).setLoadMoreListenerAdapter { adapter ->
            getPresenter().loadMore()
        }
        findViewById<MTSmartRefresh>(R.id.ptrRefreshLayout).setEnableFooterFollowWhenLoadFinished(true)

        // Setup recycler_view
        findViewById<RecyclerView>(R.id.home_list).adapter = getAdapter()
        findViewById<RecyclerView>(R.id.home_list).layoutManager =
            LinearLayoutManager(this)
        // A position of RecyclerView.NO_POSITION (-1) is rejected before adapter.getItem, which
        // would otherwise be asked for row -1.
        getAdapter().setOnItemClickListener(object : CatHouseListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (position == RecyclerView.NO_POSITION) return
                val model = adapter.getItem(position)
                // Inside apply, setResult is called on the new Intent's behalf with this as the
                // data. finish has no Intent member, so it resolves to the Activity.
                Intent().apply {
                    putExtra("house_id", model.id)
                    putExtra("house_name", model.name)
                    setResult(Activity.RESULT_OK, this)
                    finish()
                }
            }
        })
        findViewById<TextView>(R.id.close).setOnClickListener { view: View? -> onCloseClick(view) }
        // Initial load. Its outcome arrives through showFirstPage or one of the other IView
        // callbacks.
        getPresenter().refresh()
    }



    @JvmName("adapterOfList") private fun getAdapter(): CatHouseListAdapter {
        return adapter
    }

    @JvmName("presenterOfList") private fun getPresenter(): SelectCatHomePresenterImpl {
        return presenter
    }

    private fun onCloseClick(view: View?) {
        finish()
    }

    companion object {
        private const val explainViewTag = "TAG_EXPLAIN_VIEW"
        private val pictureSelectorTag = "PictureSelectorTag"
        /**
         * startForResult returns house_id and house_name to the caller under requestCode.
         * startActivity opens the same picker, but its caller cannot receive the choice.
         */
        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, SelectCatHouseActivity::class.java),
                requestCode
            )
        }

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SelectCatHouseActivity::class.java))
        }
    }
}
