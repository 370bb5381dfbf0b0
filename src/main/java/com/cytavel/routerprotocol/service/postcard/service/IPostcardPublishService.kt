/*
 * Declares an upload of the file at filePath into dir, reporting its outcome through an
 * UploadStateListener.
 */
package com.cytavel.routerprotocol.service.postcard.service

import android.content.Context

interface IPostcardPublishService {

    fun uploadFileToOSS(context: Context, dir: String, filePath: String, uploadStateListener: UploadStateListener)
}
