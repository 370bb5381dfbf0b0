/*
 * Tags a block loader as NORMAL, the default in AbstractBlockDataLoader, or ENTER_BLOCK.
 */
package com.hello.pet.livefeed.dataservice.dataloader.core

enum class LoaderStrategy {
    NORMAL,
    ENTER_BLOCK
}
