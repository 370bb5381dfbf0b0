/*
 * Declares the contract between the post-card screen and its presenter. The view gets the
 * cat-house name, loading and messages, and a finish signal. The presenter stores the cat house,
 * checks login and publishes.
 */
package com.pet.circle.main.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.luck.picture.lib.entity.LocalMedia

interface IPostCardPresenter : BasePresenter {

    interface IView : ErrorMessageView, LoadingMessageView, MessageView {

        fun showCatHouseName(name: String?)

        fun onPublishFinished()

    }

    fun setCatHouse(catHouseId: String?, catHouseName: String?, showName: Boolean)

    /**
     * Either the text or the media list may be empty, but not both.
     */
    fun publish(content: String?, list: ArrayList<LocalMedia>?)

    fun hasCatHouse(): Boolean

    fun checkLogin()

}
