package com.cytavel.atlas.application.task

import com.cytavel.abtest.core.config.IABTestUserInfo
import com.cytavel.dbbundle.accessor.DBAccessor

/**
 * The signed-in user for the A/B client's user-split experiments: the stored user guid, empty
 * when signed out.
 */
class AbTestUserInfo : IABTestUserInfo {
    override fun getUserId(): String = DBAccessor.getInstance().getUserAccessor().getUserGuid()
}
