package com.tool.audio.home.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

class AppVersionResponse : BaseResponse() {
    /**
     * Stays null when the reply has no content object, so check it before reading.
     */
    var content: AppVersionDTO? = null

    class AppVersionDTO {
        /** newest version code */
        var new_version: Int = 0
        /** version code that must update (0 = none) */
        var force_version: Int = 0
        /** apk download address */
        var url: String = ""
        /**
         * Nullable, unlike url, which defaults to "".
         */
        var intro: String? = null
    }
}
