/*
 * Contract for tab-bar listeners that receive position and visibility changes.
 */
package com.hello.pet.livefeed

interface PetLiveTabService {
    fun changeTabPosition(position: Int, needChangeTabVisible: Boolean? = false)
    fun showTabLayout()
    fun hideTabLayout()
}
