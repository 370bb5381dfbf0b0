/*
 * Sends analytics events for the friends feed page: entering and leaving the page, exposure of the
 * comment, thumbs-up and publish buttons, and clicks on those buttons. Each method builds a new
 * event and passes it to HiUBT.a().a. Expose and Click use the same element id for a given button,
 * so the two kinds of event can be matched.
 */
package com.pet.circle.main.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object PetCircleHomeUbt {
    /**
     * Page in and page out send the same app and page ids, so together they mark the start and end
     * of one visit.
     */
    object Page{
        fun infoListPageIn() {
            HiUBT.a().a(PageViewEvent("miaowa", "miaowa_app_friends"))
        }

        fun infoListPageOut() {
            HiUBT.a().a(PageViewOutEvent("miaowa", "miaowa_app_friends"))
        }
    }

    object Expose {

        /**
         * Each exposure event passes its element id twice, followed by a 1. Every method in Expose
         * uses this same pattern.
         */
        fun commentExpose() {
            HiUBT.a().a(
                ExposeEvent(
                    "miaowa", "miaowa_app_friends",
                    "miaowa_app_friends_click_comment", "miaowa_app_friends_click_comment", 1
                )
            )
        }

        fun starExpose() {
            HiUBT.a().a(
                ExposeEvent(
                    "miaowa", "miaowa_app_friends",
                    "miaowa_app_friends_click_thumbsup","miaowa_app_friends_click_thumbsup", 1
                )
            )
        }

        fun publishExpose() {
            HiUBT.a().a(
                ExposeEvent(
                    "miaowa", "miaowa_app_friends",
                    "miaowa_app_friends_click_publish","miaowa_app_friends_click_publish", 1
                )
            )
        }
    }

    /**
     * Click events carry only the app, page and element ids, with none of the extra arguments the
     * exposure events pass.
     */
    object Click {

        fun starClick() {
            HiUBT.a().a(
                ClickButtonEvent(
                    "miaowa", "miaowa_app_friends",
                    "miaowa_app_friends_click_thumbsup"
                )
            )
        }

        fun commentClick() {
            HiUBT.a().a(
                ClickButtonEvent(
                    "miaowa", "miaowa_app_friends",
                    "miaowa_app_friends_click_comment"
                )
            )
        }

        fun publishClick() {
            HiUBT.a().a(
                ClickButtonEvent(
                    "miaowa", "miaowa_app_friends",
                    "miaowa_app_friends_click_publish"
                )
            )
        }

    }
}
