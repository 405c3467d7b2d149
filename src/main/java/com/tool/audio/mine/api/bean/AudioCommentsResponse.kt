package com.tool.audio.mine.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

class AudioCommentsResponse : BaseResponse() {
    /**
     * This is null when the reply has no content, so check it before reading list or total_number.
     */
    var content: AudioCommentsDTO? = null

    class AudioCommentsDTO {
        /** all comments of the audio, not only this page */
        var total_number: Int = 0
        var list: List<AddCommentsResponse.AddCommentsDTO> = ArrayList()
    }
}
