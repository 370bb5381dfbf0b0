/*
 * Reads location values from the shared LocationManager. The code getters fall back to the last
 * known code when the current one is empty. The coordinate getters return an empty string for
 * exactly 0.0, and otherwise the number's toString text.
 */
@file:JvmName("PetLiveFeedApiModelKt")

package com.hello.pet.livefeed.repo.model

import android.text.TextUtils

import com.cytavel.mapbundle.LocationManager

fun getAdCode(): String {
    var adCode = LocationManager.getInstance().getAdCode()
    if (TextUtils.isEmpty(adCode)) {
        adCode = LocationManager.getInstance().getLastAdCode()
    }
    return adCode
}

fun getCityCode(): String{
    var cityCode = LocationManager.getInstance().getCityCode()
    if (TextUtils.isEmpty(cityCode)) {
        cityCode = LocationManager.getInstance().getLastCityCode()
    }
    return cityCode
}

fun getPetLat(): String {
    val latitude = LocationManager.getInstance().getCurLatLng().latitude
    return if (latitude == 0.0) "" else latitude.toString()
}

fun getPetLon(): String {
    val longitude = LocationManager.getInstance().getCurLatLng().longitude
    return if (longitude == 0.0) "" else longitude.toString()
}
