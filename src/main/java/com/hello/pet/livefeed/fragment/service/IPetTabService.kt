package com.hello.pet.livefeed.fragment.service

import com.cytavel.bundlelibrary.business.fragments.BaseFragment

/**
 * A top tab of the live home (Subscribed, Recommend): PetHomeBaseFragment places registerFragment at
 * registerIndex and titles it registerTabName.
 */
interface IPetTabService {
    fun registerTabName(): String
    fun registerIndex(): Int?
    fun registerFragment(): BaseFragment
}
