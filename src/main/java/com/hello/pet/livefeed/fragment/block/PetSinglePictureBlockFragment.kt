/*
 * Shows one advert image for a block whose registered type is 4. When the view is created, it
 * loads the advert image, centre-cropped as a bitmap, into the match image view. The same view is
 * made clickable to open the advert's jump link in a web page. On each resume it asks the block
 * data service to fetch room data for the current block and ignores the callback.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.bundlelibrary.util.WebStarter

class PetSinglePictureBlockFragment : PetBaseBlockFragment() {

  override fun getContentViewId(): Int {
    return R.layout.pet_single_picture_block_layout
  }

  override fun initView(rootView: View?, savedInstanceState: Bundle?) {

  }

  override fun onResume() {
    super.onResume()
    blockDataService?.fetchRoomData(fetchCurrentBlockData()) { type, data -> }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val blockRoomData = fetchCurrentBlockData()
    // If the block data or its advert is null, no image is loaded and no click handler is set.
    blockRoomData?.advert?.apply {
      // A null url is replaced by an empty string, so Glide always gets a non-null load argument.
      Glide.with(context).load(url ?: "").asBitmap().centerCrop()
          .into(this@PetSinglePictureBlockFragment.view?.findViewById<ImageView>(R.id.iv_match_view))
      this@PetSinglePictureBlockFragment.view?.findViewById<ImageView>(R.id.iv_match_view)?.clickWithTrigger {
        WebStarter.from(context).setUrl(jumpLink).start()
      }
    }
  }

  override fun refreshData(blockRoomData: BlockRoomData?) {

  }

  override fun registerBlockType(): Int {
    return 4
  }

  override fun registerBlockDesc(): String? {
    return null
  }

  override fun registerBlockFragment(data: Map<String, Any?>?): PetBaseBlockFragment? {
    // The factory returns a new instance holding the given map, not this fragment.
    return PetSinglePictureBlockFragment().apply {
      mData = data
    }
  }
}
