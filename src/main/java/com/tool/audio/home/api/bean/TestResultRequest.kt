package com.tool.audio.home.api.bean

class TestResultRequest {
    /**
     * For example, picking options scored 2, 3 and 5 sends score 10.
     */
    var bank_id: Int = 0
    /** sum of the chosen options' scores */
    var score: Int = 0
}
