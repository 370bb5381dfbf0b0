package com.hello.pet.livefeed.dataservice.dataloader

import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader

/** Blocks whose list item carries all they show (adverts, recommended lives): nothing to load. */
class NormalBlockDataLoader(blockId: String, blockType: Int, serviceKey: String) :
    AbstractBlockDataLoader<Any>(blockId, blockType, serviceKey) {

    override suspend fun load(): Any? = null
}
