/*
 * Body of getAudioInfo, naming by audio_id the audio to fetch.
 */
package com.tool.audio.mine.api.bean

class GetAudioInfoRequest {
    var audio_id: Int = 0
}
