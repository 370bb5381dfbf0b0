/*
 * Request model for pet.user.app.chat.sendMessage. The cat house id and message type come through
 * the constructor, while the text, image, voice, visibility and quantity fields are set as
 * properties afterwards. The type value is one of the integer codes in the companion object.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.chat.sendMessage")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseSendMessageRequest(
    var catHouseId: String = "",
    var type: Int = TYPE_TOUWEI,

 ) : PetLiveFeedApiModel() {


    var feedQuantity: Int = 0
    var isHidden = false
    var isShielding = false
    var message: String = ""
    var imgPath: String = ""

    /**
     * Defaults to 1 unless reassigned.
     */
    var blockCode: Int = 1
    var voicePath: String = ""

    var userId: String = ""
    var deviceId: String = ""

    /**
     * Integer codes 1 to 8 for type. The constructor defaults to TYPE_TOUWEI, so a request built
     * without a type carries 1.
     */
    companion object{
        const val TYPE_TOUWEI = 1
        const val TYPE_TEXT = 2
        const val TYPE_MIAOYU = 3
        const val TYPE_ENTER_ROOM = 4
        const val TYPE_EXIT_ROOM = 5
        const val TYPE_XI = 6
        const val TYPE_FINISH_TASK = 7
        const val TYPE_REWARD = 8
    }
}
