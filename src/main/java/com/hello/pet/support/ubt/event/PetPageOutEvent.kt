package com.hello.pet.support.ubt.event

import com.hello.pet.support.ubt.PetUbt

/** A pet page left, tracked by PetUbt.trackPageOutHash. */
class PetPageOutEvent(
    val pageId: String,
    val categoryId: String = PetUbt.HELLO_PET_UBT_CATEGORY,
)
