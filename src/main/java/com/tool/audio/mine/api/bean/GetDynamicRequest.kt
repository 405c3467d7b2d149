package com.tool.audio.mine.api.bean

/** An author's own pieces; author_id 0 = the logged-in user. */
class GetDynamicRequest {
    /**
     * Pages start at 1. AuthorTabsViewModel resets p to 1 on refresh and on a tab change.
     */
    var p: Int = 1
    var author_id: Int = 0
}
