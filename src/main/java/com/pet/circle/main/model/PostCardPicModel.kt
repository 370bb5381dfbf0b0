/*
 * One picture of a post: url, optional label ids and nickname.
 */
package com.pet.circle.main.model

import java.util.ArrayList

data class PostCardPicModel(
    var url: String,
    var catLabelIds: ArrayList<String>? = null,
    var nickname: String? = null,
)
