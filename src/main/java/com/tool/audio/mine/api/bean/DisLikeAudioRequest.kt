/*
 * Body of disLikeAudio, holding only the id of the audio.
 */
package com.tool.audio.mine.api.bean

/** 不感兴趣 */
class DisLikeAudioRequest {
    var audio_id: Int = 0
}
