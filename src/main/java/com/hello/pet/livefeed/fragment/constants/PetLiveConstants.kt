/*
 * String keys used by the pet live feed for the scroll gesture guide, the unselected-picture
 * message state and audio mute.
 */
package com.hello.pet.livefeed.fragment.constants

class PetLiveConstants {
  companion object {
    const val GESTURE_SCROLL_GUIDE_KEY = "pet_live_gesture_scroll_guide_key"
    const val MSG_SEND_UNSELECT_PICTURE_KEY = "pet_live_msg_send_un_select_picture"
    const val AUDIO_MUTE_KEY = "pet_live_audio_mute_key"
  }
}
