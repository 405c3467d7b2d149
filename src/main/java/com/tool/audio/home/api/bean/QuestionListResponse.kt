/*
 * Reply listing question banks by id and title. content is a MutableList, so it can be changed in
 * place.
 */
package com.tool.audio.home.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

class QuestionListResponse : BaseResponse() {
    var content: MutableList<QuestionListDTO>? = null

    /** 题库 */
    class QuestionListDTO {
        var id: Int = 0
        var title: String? = null
    }
}
