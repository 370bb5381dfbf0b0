/*
 * Load states handed to callers; a failed fetch of older messages reports FAILED.
 */
package com.hello.pet.livefeed.base

enum class PetLoadingState {
    LOADING,
    SUCCESS,
    LAST_PAGE_DATA,
    FAILED,
    ERROR,
    INVALID_TOKEN
}
