/*
 * Zero-based indices for four tabs, plus a shared mutable selectedTab that stays null until some
 * code assigns it.
 */
package com.hello.pet.livefeed.fragment.constants

class PetTabConfigConstants {

    companion object {
        const val TAB_FIRST = 0
        const val TAB_SECOND = 1
        const val TAB_THIRD = 2
        const val TAB_FOURTH = 3
        var selectedTab : Int? = null
    }
}
