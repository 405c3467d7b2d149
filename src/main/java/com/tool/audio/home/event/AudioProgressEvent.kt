package com.tool.audio.home.event

/** Playback position in ms, posted while MediaManager plays. */
class AudioProgressEvent(val progress: Int)
