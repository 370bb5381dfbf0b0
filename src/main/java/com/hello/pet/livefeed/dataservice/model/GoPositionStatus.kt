/*
 * Three states, OK, TRIGGER_NEXT_PAGE and OUT_RANGE, with no data of their own.
 */
package com.hello.pet.livefeed.dataservice.model

enum class GoPositionStatus {
    OK,
    TRIGGER_NEXT_PAGE,
    OUT_RANGE
}
