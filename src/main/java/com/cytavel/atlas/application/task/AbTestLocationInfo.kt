/*
 * Answers the A/B client's location questions by reading the location service on every call, so
 * each answer reflects the service's state at that moment.
 */
package com.cytavel.atlas.application.task

import com.cytavel.abtest.core.config.IABTestLocationInfo
import com.cytavel.mapbundle.LocationManager

/**
 * The device's location for the A/B client, from the location service.
 */
class AbTestLocationInfo : IABTestLocationInfo {
    override fun getCityCode(): String? = LocationManager.getInstance().getCurCityCode()

    override fun getAdCode(): String? = LocationManager.getInstance().getAdCode()

    /**
     * A null from f() gives 0.0 here and in getLng.
     */
    override fun getLat(): Double = LocationManager.getInstance().f()?.latitude ?: 0.0

    override fun getLng(): Double = LocationManager.getInstance().f()?.longitude ?: 0.0
}
