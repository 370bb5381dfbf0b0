/*
 * Live banner payload: a title and the houses shown as pages, each with an id, name, cover URL and
 * stream URL.
 */
package com.pet.business.repo.response

class HomeLiveModuleEntityWrap {
    var title: String? = null
    var houseList: List<HomeLiveHouse>? = null

    class HomeLiveHouse {
        var cathouseId: String? = null
        var name: String? = null
        var coverUrl: String? = null
        var streamUrl: String? = null
    }
}
