/*
 * Wraps a deferred call that refreshes the fragment with the given room data and resume flag.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.dataservice.model.BlockRoomData

class RefreshPageDataCoroutine(val fragment: PetPictureBlockFragment,val data:BlockRoomData,val isOnResume: Boolean){
    fun run(){
        fragment.initRefreshData(data, isOnResume)
    }
}
