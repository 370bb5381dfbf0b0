/*
 * A card with a single banner row, whose data comes from the live module request fired in
 * onCreate. The result is kept as a closure, so it reaches the banner whether the view already
 * exists when the response arrives or is created afterwards. Lifecycle calls are forwarded to the
 * banner view.
 */
package com.pet.business.main.card

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.library.lego.BaseCard
import com.cytavel.networking.http.core.await
import com.pet.business.main.view.PetLiveBannerView
import com.pet.business.repo.PetNetClient
import com.pet.business.repo.request.HomeLiveModuleRequest
import kotlinx.coroutines.launch

/**
 * 首页直播猫屋卡片：一行 PetLiveBannerView，数据来自直播卡片接口
 */
class PetLiveBannerCard : BaseCard() {

    private val coroutineSupport = CoroutineSupport()
    private var bannerView: PetLiveBannerView? = null
    private var applyData: ((PetLiveBannerView) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        loadData()
    }

    private fun loadData() {
        coroutineSupport.launch {
            val response = PetNetClient.getService().getHomeLiveModule(HomeLiveModuleRequest()).await()
            // A response that is not a success leaves applyData null and the banner unchanged.
            if (response.isSuccess) {
                val data = response.data
                applyData = { view ->
                    view.changeTitle(data?.title)
                    view.changeData(data)
                }
                // Applies the data at once if the view exists; otherwise onBindViewHolder applies
                // it later.
                bannerView?.let { applyData?.invoke(it) }
            }
        }
    }

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = PetLiveBannerView(parent.context, null)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Kept so that later responses and lifecycle calls reach this view.
        bannerView = view
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (holder.itemView as? PetLiveBannerView)?.let { applyData?.invoke(it) }
    }

    override fun onResume() {
        bannerView?.onResume()
    }

    override fun onPause() {
        bannerView?.onPause()
        // Pausing the card also stops the banner.
        bannerView?.onStop()
    }

    override fun onDestroy() {
        coroutineSupport.destroy()
        bannerView?.onDestroy()
    }
}
