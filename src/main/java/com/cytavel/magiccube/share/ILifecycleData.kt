package com.cytavel.magiccube.share

/** Something that holds data until its owner is destroyed. */
interface ILifecycleData {
    fun onDestroy()
}
