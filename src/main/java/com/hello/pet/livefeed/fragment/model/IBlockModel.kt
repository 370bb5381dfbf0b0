package com.hello.pet.livefeed.fragment.model

/** An item of the block feed; fetchBlockType picks the block page that shows it. */
interface IBlockModel {
    fun fetchBlockType(): Int
}
