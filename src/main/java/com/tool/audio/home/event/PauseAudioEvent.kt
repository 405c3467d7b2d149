package com.tool.audio.home.event

/** Asks every playing feed to pause (a screen that plays or records is opening). */
class PauseAudioEvent
