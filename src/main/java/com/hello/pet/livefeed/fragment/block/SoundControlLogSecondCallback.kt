/*
 * Serializes the given sound control value with fastjson and writes it to the log.
 */
package com.hello.pet.livefeed.fragment.block

import com.alibaba.fastjson.JSON
import com.cytavel.publicbundle.logger.Logger

internal object SoundControlLogSecondCallback : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        Logger.log("信息流", "声音控制" + JSON.toJSONString(it))
    }
}
