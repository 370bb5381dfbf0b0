package com.cytavel.bifrost.net

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("h5.offline.getPackage")
class OfflinePackageRequest : BaseApiModel() {
    var appId: String? = null
    var version: String? = null
}

/** One offline H5 app package: its files as relative path to text. */
class OfflinePackage {
    var appId: String? = null
    var version: String? = null
    var files: Map<String, String>? = null
}
