/*
 * Body of deleteAudio, naming the audio to remove by id.
 */
package com.tool.audio.mine.api.bean

class DeleteAudioRequest {
    var audio_id: Int = 0
}
