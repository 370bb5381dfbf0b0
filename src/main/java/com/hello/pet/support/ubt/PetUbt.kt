/*
 * Thin wrapper over the HiUBT tracker: each public method turns a pet event descriptor into the
 * matching HiUBT event, attaches business parameters, and sends it through trackEvent. Vararg
 * variants convert pairs with toHashMap, while the Hash variants pass the given map straight to
 * putAllBusinessInfo.
 */
package com.hello.pet.support.ubt

import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object PetUbt {
    const val HELLO_PET_UBT_CATEGORY = "miaowa"
    const val HELLO_PET_CUSTOM_UBT = "pet_custom_ubt"

    /**
     * Drops pairs with a null value and stringifies the rest; for a repeated key the later pair
     * wins, so (a to 1, b to null, a to 2) yields {a=2}.
     */
    private fun Array<out Pair<String, *>>.toHashMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        for ((key, value) in this) {
            if (value != null) {
                map[key] = value.toString()
            }
        }
        return map;
    }

    /**
     * Single exit point for every tracking call, using the HiUBT singleton.
     */
    private fun trackEvent(event: BaseUbtEvent) {
        HiUBT.getInstance().track(event)
    }

    fun trackClick(event: PetClickEvent, vararg params: Pair<String, String>) {
        trackEvent(
            ClickButtonEvent(event.categoryId, event.pageId, event.buttonName).apply {
                putAllBusinessInfo(params.toHashMap())
            }
        )
    }

    /**
     * Unlike trackClick, params are not filtered or converted, and the event sent is whatever
     * putAllBusinessInfo returns.
     */
    fun trackClickHash(event: PetClickEvent, params: HashMap<String, String>) {
        trackEvent(
            ClickButtonEvent(event.categoryId, event.pageId, event.buttonName)
                .putAllBusinessInfo(params)
        )
    }

    fun trackPage(event: PetPageEvent, vararg params: Pair<String, String>) {
        trackEvent(
            PageViewEvent(event.categoryId, event.pageId).apply {
                putAllBusinessInfo(params.toHashMap())
            }
        )
    }

    fun trackPageHash(event: PetPageEvent, params: HashMap<String, String>) {
        trackEvent(PageViewEvent(event.categoryId, event.pageId).putAllBusinessInfo(params))
    }

    fun trackPageOutHash(event: PetPageOutEvent, params: HashMap<String, String>?) {
        // A null params map is replaced by an empty one.
        trackEvent(
            PageViewOutEvent(event.categoryId, event.pageId)
                .putAllBusinessInfo(params ?: HashMap())
        )
    }

    fun trackExpose(event: PetExposeEvent, vararg params: Pair<String, String>) {
        trackEvent(
            ExposeEvent(
                event.categoryId,
                event.pageId,
                event.moduleId,
                event.contentId,
                event.exposureTimes
            ).apply {
                putAllBusinessInfo(params.toHashMap())
            }
        )
    }

    fun trackCustomUbt(ubt: CustomUbtEvent) {
        // Custom events skip the descriptor mapping and go to HiUBT as given.
        trackEvent(ubt)
    }
}
