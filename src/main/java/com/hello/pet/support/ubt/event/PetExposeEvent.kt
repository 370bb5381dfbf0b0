package com.hello.pet.support.ubt.event

import com.hello.pet.support.ubt.PetUbt

/** A module of a pet page seen, tracked by PetUbt.trackExpose. */
class PetExposeEvent(
    val pageId: String,
    val moduleId: String,
    val contentId: String = "",
    val exposureTimes: Int = 1,
    val categoryId: String = PetUbt.HELLO_PET_UBT_CATEGORY,
)
