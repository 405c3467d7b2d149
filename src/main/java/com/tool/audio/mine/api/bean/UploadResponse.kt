package com.tool.audio.mine.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

class UploadResponse : BaseResponse() {
    /**
     * This is null when the upload reply has no content, and file_url may be null even when
     * content is present.
     */
    var content: UploadDTO? = null

    class UploadDTO {
        /** server path, sent back when publishing */
        var filepath: String = ""
        /** address to show the file */
        var file_url: String? = null
    }
}
