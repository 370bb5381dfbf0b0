/*
 * Loads a page of cat houses in a coroutine and keeps every page received so far in houseItems.
 * Each request carries the page, uuid and userId, plus the location read when the presenter was
 * built if that location is usable. On a successful response, a refresh empties the list before
 * the new records are appended. With needCache or a refresh the view gets the whole list, while a
 * plain load-more gets only the new page.
 */
package com.pet.business.house.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitData
import com.pet.business.house.model.api.CatHouseListRequest
import com.pet.business.house.model.entity.CatHouseItem
import com.pet.business.repo.PetNetClient
import kotlinx.coroutines.launch

class CatHouseListPresenterImpl(context: Context, view: CatHouseListPresenter.View) : AbstractMustLoginPresenter(context, view),
    CatHouseListPresenter {

    var view: CatHouseListPresenter.View = view
    var latitude: Double? = LocationManager.getInstance().curLatLng.latitude
    var longitude: Double? = LocationManager.getInstance().curLatLng.longitude
    var uuid: String? = DBAccessor.getInstance().userDBAccessor.uuid
    private val userId: String by lazy { DBAccessor.getInstance().userDBAccessor.userId }
    var houseItems: ArrayList<CatHouseItem> = ArrayList()

    override fun fetchCatHouseList(currentPage: Int, needCache: Boolean, isRefresh: Boolean) {
        coroutine.launch {
            var requestBody = CatHouseListRequest()
            requestBody.curPage = currentPage
            requestBody.set_uuid(uuid)
            requestBody.userId = userId
            // Coordinates are sent only when both are positive. For example, 31.2 and 121.5 are
            // both sent, but a longitude of -0.1 means neither is sent.
            if ((latitude != null && longitude != null)
                && (latitude!! > 0 && longitude!! > 0)) {
                requestBody.latitude = latitude.toString()
                requestBody.longitude = longitude.toString()
            }
            var response = PetNetClient.getService().getCatHouseList(requestBody).awaitData(this@CatHouseListPresenterImpl)
            // A failed response leaves houseItems and the view untouched here.
            if(response.isSuccess) {
                if (isRefresh) {
                    houseItems.clear()
                }
                response.data.let { catHouseListResult ->
                    catHouseListResult.records?.run {
                        if (isNotEmpty()) {
                            houseItems.addAll(this)
                        }
                    }
                    // This branch always reports isRefresh as true, so the view replaces its data
                    // with the full list, and setRefreshing is not called.
                    if (needCache) {
                        view.showHouseItems(true, houseItems)
                    } else {
                        if (isRefresh) {
                            view.showHouseItems(isRefresh, houseItems)
                        } else {
                            response.data.let { catHouseListResult ->
                                catHouseListResult.records?.run {
                                    // An empty or null page in load-more mode produces no view
                                    // call.
                                    if (isNotEmpty()) {
                                        view.showHouseItems(isRefresh, this)
                                    }
                                }
                            }
                        }
                        view.setRefreshing(isRefresh)
                    }
                }
            }
        }
    }

}
