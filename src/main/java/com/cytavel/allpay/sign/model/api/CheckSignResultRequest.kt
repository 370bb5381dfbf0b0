/*
 * Request model for the user.sign.record action, carrying the list of signing scene types to
 * query.
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.paycomponent.model.api.BaseAllPayApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("user.sign.record")
class CheckSignResultRequest : BaseAllPayApiModel() {

    var sceneList: List<String> = listOf()//签约场景类型列表

}
