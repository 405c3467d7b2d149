/*
 * Request body for the message list, holding only page p, starting at 1.
 */
package com.tool.audio.home.api.bean

class MsgRequest {
    var p: Int = 1
}
