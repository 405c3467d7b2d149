package com.tool.audio.home.api.bean

class TopicRequest {
    /**
     * The page number starts at 1, the same as the other list requests.
     */
    var p: Int = 1
}
