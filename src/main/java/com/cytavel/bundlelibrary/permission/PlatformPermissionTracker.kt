/*
 * Sends one "platform" point event for each outcome of the permission flow. Each public function
 * names its event and passes the permission ids and whether a system request had started to track,
 * which adds them as properties and hands the event to HiUBT. permissionIds keeps the part after
 * the last dot, so android.permission.CAMERA and android.permission.RECORD_AUDIO become
 * "CAMERA,RECORD_AUDIO".
 */
@file:JvmName("PlatformPermissionTrackerKt")

package com.cytavel.bundlelibrary.permission

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * Tracks how permission requests end ("platform" point events with the permissions asked for).
 */
fun List<String>.permissionIds(): String = joinToString(",") { it.substringAfterLast('.') }

fun trackPermissionGranted(ids: String, requestStarted: Boolean) {
    track("permission_granted", ids, requestStarted)
}

fun trackPermissionDenied(ids: String, requested: List<String>, denied: List<String>, requestStarted: Boolean) {
    // The denied ids go in their own property, while "requested" holds only how many permissions
    // were asked for, e.g. "2" for two, not their names.
    track("permission_denied", ids, requestStarted, "denied" to denied.permissionIds(), "requested" to requested.size.toString())
}

fun trackPermissionRationale(permissions: List<String>, requestStarted: Boolean) {
    track("permission_rationale", permissions.permissionIds(), requestStarted)
}

fun trackGuideShown(ids: String, requestStarted: Boolean) {
    track("permission_guide_show", ids, requestStarted)
}

fun trackGuideSettings(ids: String, requestStarted: Boolean) {
    track("permission_guide_settings", ids, requestStarted)
}

fun trackGuideCancel(ids: String, requestStarted: Boolean) {
    track("permission_guide_cancel", ids, requestStarted)
}

fun trackGuideDismissed(ids: String, requestStarted: Boolean) {
    track("permission_guide_dismiss", ids, requestStarted)
}

private fun track(name: String, ids: String, requestStarted: Boolean, vararg extra: Pair<String, String>) {
    val event = BasePointUbtEvent(name, "platform")
    event.addProperty("permissions", ids)
    // requestStarted is sent as the text "true" or "false", since every property is a string.
    event.addProperty("requestStarted", requestStarted.toString())
    extra.forEach { event.addProperty(it.first, it.second) }
    HiUBT.getInstance().track(event)
}
