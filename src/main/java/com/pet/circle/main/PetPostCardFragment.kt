/*
 * Fragment whose layout holds a test button that opens PostCardActivity. newInstance stores
 * bizScreen and containerType (default 0) in the arguments bundle, but nothing in this fragment
 * reads them back.
 */
package com.pet.circle.main

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment

class PetPostCardFragment : BaseFragment() {
    companion object {
        fun newInstance(
            bizScreen: String,
            containerType: Int = 0,
        ): PetPostCardFragment {
            return PetPostCardFragment().apply {
                arguments = Bundle().apply {
                    putString("bizScreen", bizScreen)
                    putInt("containerType", containerType)
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_postcard_fragment_layout
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        rootView?.findViewById<Button>(R.id.test_posting)?.setOnClickListener {
            // mActivity comes from BaseFragment. The safe calls skip wiring the click when the
            // root view or the button is missing.
            PostCardActivity.start(mActivity)
        }
    }
}
