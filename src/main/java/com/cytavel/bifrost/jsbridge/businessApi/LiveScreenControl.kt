/*
 * Switches an H5 video between full-screen landscape and its normal layout on a tiny app page. It
 * builds a JavaScript snippet that resizes and repositions the element with videoContainerId and
 * the __react-content element, hides or shows the title bar, runs the snippet in webView, then
 * sets the activity's requested orientation. The caller passes Ref holders, so it can read the
 * default height and the generated script afterwards. Leaving full screen restores values saved on
 * window by an earlier full-screen call.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.mpaas.mriver.engine.MRWebView

import kotlin.jvm.internal.Ref

/**
 * h5视频控制横竖屏
 * @param fullScreen 是否全屏
 * @param height 视频容器高度
 * @param switchScreenFullJs 使用的js脚本
 * @param videoContainerId 最外层容器元素的ID
 * @param delegate IBifrostTinyAppDelegate
 * @param screenOrientation 横竖屏
 * @param webView 执行js脚本的webView
 */
internal fun liveScreenControl(
  fullScreen: Boolean,
  height: Ref.ObjectRef<String>,
  switchScreenFullJs: Ref.ObjectRef<String>,
  videoContainerId: String,
  delegate: IBifrostTinyAppDelegate,
  screenOrientation: Ref.IntRef,
  webView: MRWebView
) {
  if (fullScreen) {
    // 全屏
    if (TextUtils.isEmpty(height.element)) {
      // Only the full-screen branch fills in a default, so an empty height on exit goes into the
      // script as it is.
      height.element = "360px"
    }
    // Saves the container's inline position and top on window before overwriting them, so the exit
    // branch can put them back.
    switchScreenFullJs.element = "window.videoContainerPostion=document.getElementById(\"" + videoContainerId + "\").style.position\n" +
        "window.videoContainerTop=document.getElementById(\"" + videoContainerId + "\").style.top\n" +
        "document.getElementById(\"" + videoContainerId + "\").style.height=\"" + height.element + "\";\n" +
        "document.getElementById(\"__react-content\").style.height=\"" + height.element + "\";\n" +
        "document.getElementById(\"" + videoContainerId + "\").style.position=\"absolute\";\n" +
        "document.getElementById(\"" + videoContainerId + "\").style.top=\"0\";\n" +
        "document.getElementById(\"__react-content\").style.overflow=\"hidden\""
    //隐藏标题栏
    delegate.tinyPage.pageContext?.titleBar?.content?.visibility = View.GONE

    screenOrientation.element = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
  } else {
    // screenOrientation is not set in this branch, so the caller's value is the one applied below.
    switchScreenFullJs.element = "document.getElementById(\"" +
        videoContainerId +
        "\").style.height=\"" +
        height.element +
        "\";" +
        "document.getElementById(\"" +
        videoContainerId +
        "\").style.position=window.videoContainerPostion;\n" +
        "document.getElementById(\"" + videoContainerId + "\").style.top=window.videoContainerTop;\n" +
        "document.getElementById(\"__react-content\").removeAttribute(\"style\")"
    //隐藏全屏的时候显示出来标题栏
    delegate.tinyPage.pageContext?.titleBar?.content?.visibility = View.VISIBLE

  }
  Log.d("switchScreenFullJs",switchScreenFullJs.element)
  // The script's result is ignored, and the orientation is set without waiting for the script to
  // finish.
  webView.evaluateJavascript("javascript:" + switchScreenFullJs.element) { }
  //根据是否全屏来设置横竖屏
  delegate.tinyPage.render.activity.requestedOrientation = screenOrientation.element;
}
