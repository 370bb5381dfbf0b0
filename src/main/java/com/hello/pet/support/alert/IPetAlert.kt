package com.hello.pet.support.alert

/** An alert of the pet module (feed, recharge, share, chat tags): shown and hidden by its owner. */
interface IPetAlert {
    fun show()
    fun hide()
}
