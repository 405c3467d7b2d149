/*
 * Reply holding banners. Each BannerDTO has a picture plus jump_type and jump_id, which together
 * name a tap's target.
 */
package com.tool.audio.home.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

class BannerResponse : BaseResponse() {
    var content: List<BannerDTO>? = null

    class BannerDTO {
        var banner_pic: String = ""
        /** 1 topic, 2 audio, 3 question-bank list, 4 quiz */
        var jump_type: Int = 0
        /**
         * The id of the target whose kind jump_type gives.
         */
        var jump_id: Int = 0
        var title: String? = null
    }
}
