/*
 * Callback that reports a newly chosen integer sort type.
 */
package com.pet.business.main.presenter

interface ISortTypeChange {
    fun onSortTypeChanged(type : Int)
}
