/*
 * Answers the getLocation call with latitude and longitude from LocationManager, with success true
 * and message 定位成功. Any exception thrown while reading them becomes success false with message
 * 定位失败 and no coordinates. Either way the callback is invoked once. The initialize and finalize
 * hooks do nothing.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity

import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.mapbundle.LocationManager

class BiFrostLocationAPI : BaseBiFrostPlugin() {

  companion object {
    //name: getLocation , desc: 获取定位信息
    const val LOCATION_API_KEY = "getLocation"
  }

  override fun doAction(
    context: Activity,
    tinyAppId: String?,
    params: JSONObject,
    callback: (JSONObject) -> Unit,
    delegate: IBifrostTinyAppDelegate
  ) {
    try {
      val lat = LocationManager.a().f().latitude
      val lng = LocationManager.a().f().longitude
      val jsonObject = JSONObject()
      jsonObject.put("success",true)
      jsonObject.put("message","定位成功")
      jsonObject.put("latitude",lat)
      jsonObject.put("longitude",lng)
      callback.invoke(jsonObject)
    }catch (e:Exception){
      val jsonObject = JSONObject()
      jsonObject.put("success",false)
      jsonObject.put("message","定位失败")
      callback.invoke(jsonObject)
    }
  }

  override fun onInitialized() {

  }

  override fun onFinalized() {

  }
}
