package com.tool.audio.home.api.bean

/**
 * bank_id stays 0 unless set; AnswerQuestionModel always sets it from bankId.
 */
class QuestionRequest {
    /** 题库 id */
    var bank_id: Int = 0
}
