/*
 * Request body for the channel list, paged by p starting at 1.
 */
package com.tool.audio.home.api.bean

class ChannelRequest {
    var p: Int = 1
}
