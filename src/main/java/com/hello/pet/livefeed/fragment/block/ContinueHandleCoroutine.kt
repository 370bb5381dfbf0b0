/*
 * Replays one pending click when the fragment is not hidden; a pending like wins over a comment.
 */
package com.hello.pet.livefeed.fragment.block

class ContinueHandleCoroutine(val fragment: PetPictureBlockFragment){

    fun run(){
        if (!fragment.isHide) {
            if (fragment.isLikeClick) {
                // The flag is cleared before handling so the click runs only once.
                fragment.isLikeClick = false
                fragment.likeClickHandle()
            } else if (fragment.isCommentClick) {
                fragment.isCommentClick = false
                fragment.commentClickHandle()
            }
        }
    }
}
