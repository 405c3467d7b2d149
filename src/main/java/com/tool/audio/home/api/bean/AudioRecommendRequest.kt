/*
 * Request body that carries only the page number p, which starts at 1.
 */
package com.tool.audio.home.api.bean

class AudioRecommendRequest {
    var p: Int = 1
}
