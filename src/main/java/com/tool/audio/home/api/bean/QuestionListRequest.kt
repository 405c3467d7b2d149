/*
 * Request body for the question-bank list, holding only page p, starting at 1.
 */
package com.tool.audio.home.api.bean

class QuestionListRequest {
    var p: Int = 1
}
