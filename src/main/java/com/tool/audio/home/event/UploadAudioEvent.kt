package com.tool.audio.home.event

/** A piece was published; the record and select screens close. */
class UploadAudioEvent
