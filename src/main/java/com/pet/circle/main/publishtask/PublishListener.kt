/*
 * Callbacks that publish tasks use to report start, progress, errors, success and cancellation.
 */
package com.pet.circle.main.publishtask

interface PublishListener {
    fun onStart()
    fun onProgress(progress: Int, total: Int)
    fun onError(code: Int, error: String?)
    fun onSuccess()
    fun onCancel()
}
