/*
 * Fixed analytics events for face verification, each an AuthEvent in the default category, passed
 * to AuthUbt.onEvent: start, client result and server result as success and failure pairs, plus a
 * user cancel.
 */
package com.cytavel.facebundle.ubt

import com.cytavel.facebundle.ubt.event.AuthEvent

object AuthPageUbtLogValues {
    val FACE_AUTH_START_SUCCESS = AuthEvent("face_auth_start_success")
    val FACE_AUTH_START_FAILURE = AuthEvent("face_auth_start_failure")
    val FACE_AUTH_SUCCESS = AuthEvent("face_auth_success")
    val FACE_AUTH_FAILURE = AuthEvent("face_auth_failure")
    val FACE_AUTH_USER_CANCEL = AuthEvent("face_auth_user_cancel")
    val FACE_AUTH_SERVER_SUCCESS = AuthEvent("face_auth_server_success")
    val FACE_AUTH_SERVER_FAILURE = AuthEvent("face_auth_server_failure")
}
