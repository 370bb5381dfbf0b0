/*
 * Mutable holders for a rich text and its segments, with string-keyed enums and a small Boolean
 * helper. Each field defaults to an empty string, zero, false or an empty list, so only
 * textClickLink starts as null.
 */
package com.cytavel.vehicle.ui.richtextview

/**
 * One rich text: view attributes, default styles and the segments shown in order.
 */
class RichTextEntity {
    var textAlign: String = ""
    var lineSpacing: Float = 0f
    var maxLines: Int = 0
    var ellipsize: String = ""
    var allClickFlag: Boolean = false
    var richTextDetailList: List<RichTextDetail> = ArrayList()
    var defaultTextColor: String = ""
    var defaultTextBgColor: String = ""
    var defaultTextFontSize: Float = 0f
    var defaultTextFontName: String = ""
    var defaultTextFontWeight: String = ""
}

/**
 * One segment: a text, an image, or both.
 */
class RichTextDetail {
    var text: String = ""
    var textColor: String = ""
    var textBgColor: String = ""
    var textFontSize: Float = 0f
    var textFontName: String = ""
    var textFontWeight: String = ""
    var letterSpacing: Float = 0f
    var isHasDeleteline: Boolean = false
    var isHasUnderline: Boolean = false
    var textClickLink: TextClickLink? = null
    var borderColor: String = ""
    var borderWidth: Float = 0f
    var borderCornerRadius: Float = 0f
    var borderInset: Float = 0f
    var borderOutset: Float = 0f
    var imageUrlString: String = ""
    var imageWidth: Float = 0f
    var imageHeight: Float = 0f
    var imageAlign: String = ""
}

class TextClickLink {
    var linkUrl: String = ""
}

/**
 * Each constant carries its lower-case string, such as MIDDLE with "middle".
 */
enum class TextAlignType(val type: String) {
    LEFT("left"), MIDDLE("middle"), RIGHT("right")
}

enum class EllipsizeMode(val type: String) {
    MARQUEE("marquee"), START("start"), MIDDLE("middle"), END("end")
}

/**
 * Runs block only when the receiver is true and returns the receiver either way, so calls can
 * chain: false.yes { … } skips the block and yields false.
 */
inline fun Boolean.yes(block: () -> Unit): Boolean {
    if (this) block()
    return this
}
