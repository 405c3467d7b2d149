/*
 * Reply listing a bank's questions. Each question has a title and its options, and every option
 * carries a score.
 */
package com.tool.audio.home.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

class QuestionResponse : BaseResponse() {
    var content: List<QuestionDTO>? = null

    class QuestionDTO {
        var title: String? = null
        var option_list: List<OptionDTO>? = null
    }

    /** An answer; picking it adds its score. */
    class OptionDTO {
        var content: String? = null
        /**
         * Defaults to 0 when absent, so picking such an option adds nothing to the sum.
         */
        var score: Int = 0
    }
}
