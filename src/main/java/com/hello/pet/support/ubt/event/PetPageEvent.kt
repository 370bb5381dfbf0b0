package com.hello.pet.support.ubt.event

import com.hello.pet.support.ubt.PetUbt

/** A pet page shown, tracked by PetUbt.trackPage. */
class PetPageEvent(
    val pageId: String,
    val categoryId: String = PetUbt.HELLO_PET_UBT_CATEGORY,
)
