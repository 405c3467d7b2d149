package com.tool.audio.home.event

/** A notification button: 0 previous, 1 next, 2 play/pause. */
class PlayStatusEvent(val status: Int)
