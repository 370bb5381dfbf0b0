package com.hello.pet.support.ubt.event

import com.hello.pet.support.ubt.PetUbt

/** A tap on a button of a pet page, tracked by PetUbt.trackClick. */
class PetClickEvent(
    val buttonName: String,
    val pageId: String,
    val categoryId: String = PetUbt.HELLO_PET_UBT_CATEGORY,
)
