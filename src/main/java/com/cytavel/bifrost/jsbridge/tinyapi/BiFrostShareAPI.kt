/*
 * Handles the shareTinyAppMsg call by copying the request params into a ShareInfo, building the
 * list of share targets, and showing a share dialog on the UI thread. The params are turned into
 * JSON text and converted to BiFrostShareBean. When that gives null, the dialog opens with an
 * empty ShareInfo and no targets. Picking a target records its number on shareInfo, hands the
 * share to BiFrostShareCoreHandler, and answers with an empty JSONObject. Cancel gives the same
 * empty answer.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import android.util.Log
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.cheyaoshi.ckshare.ShareInfo
import com.cytavel.bifrost.jsbridge.bean.BiFrostShareBean
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.jsbridge.share.BiFrostShareCoreHandler
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.ui.app.dialog.HMUIShareDialog
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.ui.widget.HMUIToast

import java.util.ArrayList

/**
 * 分享功能
 */
class BiFrostShareAPI : BaseBiFrostPlugin() {
  companion object {
    //name: shareTinyAppMsg , desc: 分享
    const val SHARE_API_KEY = "shareTinyAppMsg"
  }

  override fun doAction(
    context: Activity,
    tinyAppId: String?,
    params: JSONObject,
    callback: (JSONObject) -> Unit,
    delegate: IBifrostTinyAppDelegate
  ) {
    try {
      //反序列化
      val shareBean = JsonUtils.a(JSONObject.toJSONString(params), BiFrostShareBean::class.java)
      //分享信息
      val shareInfo = ShareInfo()
      val shareTypeList = ArrayList<ShareType>()
      if (shareBean != null) {
        shareInfo.title = shareBean.title
        shareInfo.content = shareBean.content
        shareInfo.shareUrl = shareBean.shareUrl
        shareInfo.imageUrl = shareBean.imageUrl
        shareInfo.shareImageUrl = shareBean.shareImageUrl
        shareInfo.shareUrl = shareBean.shareUrl
        shareInfo.miniProgramPath = shareBean.miniProgramPath
        shareInfo.miniProgramType = shareBean.miniProgramType
        shareInfo.miniProgramUserName = shareBean.miniProgramUserName

        //分享列表
        shareBean.shareType?.forEach {
          when (it) {
            //微信好友
            1 -> {
              shareTypeList.add(ShareType.WECHAT)
            }
            //朋友圈
            2 -> {
              shareTypeList.add(ShareType.WECHAT_MOMENT)
            }
          }
        }
      }
      // The dialog is built on the UI thread, and the callback runs later from a dialog listener
      // instead of from doAction.
      context.runOnUiThread {
        // The handler holds the same shareInfo that the click listener later updates with
        // shareType.
        val shareHandler = BiFrostShareCoreHandler(context, shareInfo)
        HMUIShareDialog.Builder(context)
          .b(object : HMUIShareDialog.OnShareItemViewClickListener {
            override fun onClick(view: View, shareType: ShareType) {
              HMUIShareDialog.a.b(view)
              HMUIToast.toast(context,"选择了"+shareType.shareTypeName)
              // Other share types still show the toast, but they neither share nor invoke the
              // callback.
              when (shareType) {
                ShareType.WECHAT_MOMENT, ShareType.WECHAT -> {
                  // Reverses the mapping above: WECHAT_MOMENT goes back to 2 and WECHAT to 1.
                  val type =
                    if (shareType == ShareType.WECHAT_MOMENT) 2 else 1
                  shareInfo.shareType = type
                  shareHandler.handleShare(type)
                  callback(JSONObject())
                }
              }
            }
          })
          .b(
            object : HMUIShareDialog.OnShareViewCancelClickListener {
              override fun onClick() {
                callback(JSONObject())
              }
            })
          .a(
            shareTypeList
          )
          .show()
      }
    } catch (e: Exception) {
      // When building the share data fails, the error is only logged, so the caller gets no
      // callback.
      Log.e(SHARE_API_KEY, e.message)
    }
  }

  override fun onInitialized() {

  }

  override fun onFinalized() {

  }
}
