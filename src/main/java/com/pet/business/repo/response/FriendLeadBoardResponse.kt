/*
 * A page of the friend board: its entries and page info, with every field nullable.
 */
package com.pet.business.repo.response

class FriendLeadBoardResponse {
    var records: List<FriendRecord>? = null
    var page: PageInfo? = null

    class FriendRecord {
        var userId: String? = null
        var nickname: String? = null
        var avatar: String? = null
        /**
         * Nullable, so a missing count is null rather than 0.
         */
        var feedCatCount: Int? = null
    }

    class PageInfo {
        var curPage: Int? = null
        var pages: Int? = null
    }
}
