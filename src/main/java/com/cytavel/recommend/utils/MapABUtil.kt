/*
 * Two on/off checks that query CytaVelAbTest on every call without caching. Each returns true only
 * when the result matches an expected id and its isOpen argument parses to 1.
 */
package com.cytavel.recommend.utils

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest
import kotlin.text.toIntOrNull

object MapABUtil {

    private val primaryAbId = "202205091014555255"
    private val secondaryAbId = "202205091014547368"

    fun isPrimaryAbOpen(context: Context): Boolean {
        return CytaVelAbTest.getInstance().getAbTestResult(
            context,
            "202205161215391755",
            "202205161215396328"
        ).let {
            // Both conditions must hold: the returned versionId must equal the second id passed
            // in, and a missing isOpen counts as 0.
            it.versionId.orEmpty() == "202205161215396328" &&
                    (it.versionArgs?.get("isOpen")?.toIntOrNull() ?: 0) == 1
        }
    }

    fun isSecondaryAbOpen(context: Context): Boolean {
        return CytaVelAbTest.getInstance()
            .getAbTestResult(context, secondaryAbId, primaryAbId)
            .let {
                // This check compares experimentId rather than versionId against secondaryAbId.
                it.experimentId.orEmpty() == secondaryAbId && (it.versionArgs?.get("isOpen")?.toIntOrNull()
                    ?: 0) == 1
            }
    }

}
