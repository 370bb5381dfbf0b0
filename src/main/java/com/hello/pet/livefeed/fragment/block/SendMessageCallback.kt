/*
 * Handles the result of sending a live message: on success it deletes the file at the shared path,
 * and on failure it shows a failure message through the fragment.
 */
package com.hello.pet.livefeed.fragment.block

import android.text.TextUtils
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.FileUtils
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * The path is held by reference, so the file used at call time is whatever the sender last stored
 * there.
 */
internal class SendMessageCallback(
    private val path: Ref.ObjectRef<String>,
    private val fragment: PetLiveBlockFragment
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        Logger.log(
            "信息流",
            "发送直播消息后的回调--$success---${path.element}---${File(path.element).exists()}"
        )
        if (success) {
            if (!TextUtils.isEmpty(path.element)) {
                try {
                    FileUtils.deleteFile(File(path.element))
                } catch (e: Exception) {
                }
            }
        } else {
            fragment.showMessage("发送失败")
        }
    }
}
