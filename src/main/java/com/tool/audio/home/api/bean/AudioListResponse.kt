package com.tool.audio.home.api.bean

import com.tool.audio.data.AudioItemData
import com.tool.audio.framework.mvvmbase.BaseResponse

/**
 * Models hand this over as a BaseResponse; cast it back to read content.
 */
class AudioListResponse : BaseResponse() {
    /**
     * A val so callers can smart-cast it after a null check; Gson fills it by reflection.
     */
    val content: List<AudioItemData>? = null
}
