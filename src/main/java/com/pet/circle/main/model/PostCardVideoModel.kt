/*
 * One video of a post: its url, cover url and orientation.
 */
package com.pet.circle.main.model

data class PostCardVideoModel(
    var url: String,
    var coverUrl: String,
    var orientation: String,
)
