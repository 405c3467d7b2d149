/*
 * Reply whose content lists AudioItemData pieces, or is null when the field is absent.
 */
package com.tool.audio.home.api.bean

import com.tool.audio.data.AudioItemData
import com.tool.audio.framework.mvvmbase.BaseResponse

class AudioRecommendResponse : BaseResponse() {
    var content: List<AudioItemData>? = null
}
