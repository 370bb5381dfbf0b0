/*
 * Supplies a fresh PetLiveBlockPresenter each time it is invoked.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.fragment.block.presenter.PetLiveBlockPresenter

internal object LivePresenterInitializer : () -> PetLiveBlockPresenter {
    override fun invoke(): PetLiveBlockPresenter = PetLiveBlockPresenter()
}
