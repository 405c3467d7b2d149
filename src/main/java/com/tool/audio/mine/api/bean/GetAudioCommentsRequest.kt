/*
 * Body of getAudioComments: the audio's id and page p, which starts at 1.
 */
package com.tool.audio.mine.api.bean

class GetAudioCommentsRequest {
    var audio_id: Int = 0
    var p: Int = 1
}
