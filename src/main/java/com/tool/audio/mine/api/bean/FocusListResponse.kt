/*
 * Answer of getFocus. content is one page of followed authors, or null; FocusAuthorAdapter shows
 * each item's avatar, nickname and intro.
 */
package com.tool.audio.mine.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

/** 关注的作者列表 */
class FocusListResponse : BaseResponse() {
    var content: List<FocusDTO>? = null

    class FocusDTO {
        /** author id */
        var id: Int = 0
        var nickname: String? = null
        var avatar: String? = null
        var intro: String? = null
        /** 1 = following */
        var is_follow: Int = 0
    }
}
