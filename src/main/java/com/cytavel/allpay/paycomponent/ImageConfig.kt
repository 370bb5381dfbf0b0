/*
 * Internal object keeping one image URL as a compile-time constant.
 */
package com.cytavel.allpay.paycomponent

internal object ImageConfig {
    //渠道屏蔽(占位图)
    const val unableImageUrl = "https://resource.cdn.example/channel_003_unable.png"
}
