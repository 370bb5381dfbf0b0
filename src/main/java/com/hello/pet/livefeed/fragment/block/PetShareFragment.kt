/*
 * Inflates pet_share_fragment and nothing else, since initView and onShare have empty bodies.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Bundle
import android.view.View
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment

class PetShareFragment : BaseFragment()
{
    override fun getContentViewId(): Int = R.layout.pet_share_fragment

    override fun initView(rootView: View?, savedInstanceState: Bundle?)
    {
    }

    /**
     * 分享
     */
    fun onShare()
    {
    }
}
