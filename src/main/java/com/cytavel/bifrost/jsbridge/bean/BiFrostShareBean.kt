package com.cytavel.bifrost.jsbridge.bean

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * What a page asks to share; shareType lists the offered targets (1 WeChat friends, 2 Moments).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BiFrostShareBean {
    var title: String? = null
    var content: String? = null
    var shareUrl: String? = null
    var imageUrl: String? = null
    var shareImageUrl: String? = null
    var miniProgramPath: String? = null
    var miniProgramType: Int = 0
    var miniProgramUserName: String? = null
    var shareType: List<Int>? = null
}
