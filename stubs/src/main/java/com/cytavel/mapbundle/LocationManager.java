/*
 * Stand-in for the maker's map bundle (com.cytavel.mapbundle): the location service. It requests no
 * updates: startLocation keeps the context through which the device's last known location is read.
 */
package com.cytavel.mapbundle;

import android.content.Context;

public final class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    private volatile Context context;

    public static LocationManager a() {
        return INSTANCE;
    }

    public void startLocation(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The device's last known location; while there is none, a location at (0, 0), as
     * getCurLatLng answers (the post publish request reads its coordinates without a null check).
     */
    public android.location.Location f() {
        android.location.Location location = lastKnown();
        return location != null ? location : new android.location.Location("none");
    }

    /** The device's last known location (GPS first, then network), or null when there is none. */
    private android.location.Location lastKnown() {
        if (context == null) {
            return null;
        }
        android.location.LocationManager lm =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            android.location.Location gps = lm.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            return gps != null ? gps : lm.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The current city's name; null while no city is known (there is no geocoder here). */
    public String getCurCity() {
        return null;
    }

    /** The current city's code; null while no city is known. */
    public String getCurCityCode() {
        return null;
    }

    /** The last known position as a map LatLng; (0, 0) while none is known. */
    public com.amap.api.maps2d.model.LatLng getCurLatLng() {
        android.location.Location location = lastKnown();
        return location == null ? new com.amap.api.maps2d.model.LatLng(0, 0)
                : new com.amap.api.maps2d.model.LatLng(location.getLatitude(), location.getLongitude());
    }

    /** The current district's ad code; empty while none is known (there is no geocoder here). */
    public String getAdCode() {
        return "";
    }

    /** The ad code of the last located district; empty while none is known. */
    public String getLastAdCode() {
        return "";
    }

    /** The current city's code; empty while none is known. */
    public String getCityCode() {
        return "";
    }

    /** The code of the last located city; empty while none is known. */
    public String getLastCityCode() {
        return "";
    }

    /** The device's last known location as a map location, or null when there is none. */
    public com.amap.api.location.AMapLocation getLastLocation() {
        android.location.Location location = lastKnown();
        return location == null ? null : new com.amap.api.location.AMapLocation(location);
    }

    /** The last known position as a map LatLng; (0, 0) while none is known. */
    public com.amap.api.maps2d.model.LatLng getLastLatLng() {
        return getCurLatLng();
    }

    /** The current city's name; null while no city is known (there is no geocoder here). */
    public String getCityName() {
        return getCurCity();
    }
}
