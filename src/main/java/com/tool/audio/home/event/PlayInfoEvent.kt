/*
 * Carries a playback snapshot: title, author avatar, author name and integer play status, all
 * mutable fields seeded from the constructor.
 */
package com.tool.audio.home.event

class PlayInfoEvent(title: String, author_avatar: String, author_name: String, play_status: Int) {
    /**
     * 标题
     */
    var title: String = title

    /**
     * 作者头像
     */
    var author_avatar: String = author_avatar

    /**
     * 作者昵称
     */
    var author_name: String = author_name

    /**
     * 播放状态
     */
    var play_status: Int = play_status
}
