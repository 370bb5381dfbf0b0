/*
 * Request body for the cat house list call, sent under the action named in its annotation. It
 * carries the page number, _uuid, the user id and the position as plain fields.
 */
package com.pet.business.house.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

@ActionValue("pet.user.app.home.getCatHouseList")
public class CatHouseListRequest extends BaseApiModel {
    /**
     * The page number to fetch; it stays 0 until it is set.
     */
    private int curPage;
    private String _uuid;
    private String userId;
    /**
     * Latitude and longitude are held as strings, exactly as the caller sets them.
     */
    private String latitude;
    private String longitude;

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public String get_uuid() {
        return _uuid;
    }

    public void set_uuid(String uuid) {
        this._uuid = uuid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
