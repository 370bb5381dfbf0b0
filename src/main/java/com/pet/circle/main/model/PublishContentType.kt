/*
 * Content types for publishing, each with an integer code.
 */
package com.pet.circle.main.model

enum class PublishContentType(val value:Int) {
    PIC_OR_TEXT(1),
    VIDEO(2)
}
