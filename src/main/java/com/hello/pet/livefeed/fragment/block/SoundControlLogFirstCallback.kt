/*
 * Logs any sound control payload after serializing it to JSON with fastjson.
 */
package com.hello.pet.livefeed.fragment.block

import com.alibaba.fastjson.JSON
import com.cytavel.publicbundle.logger.Logger

internal object SoundControlLogFirstCallback : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        Logger.log("信息流", "声音控制" + JSON.toJSONString(it))
    }
}
