/*
 * Reply to a submitted score: a cover and a result page address, both nullable.
 */
package com.tool.audio.home.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

class TestResultResponse : BaseResponse() {
    var content: TestResultDTO? = null

    class TestResultDTO {
        var cover: String? = null
        /** result page address */
        var url: String? = null
    }
}
