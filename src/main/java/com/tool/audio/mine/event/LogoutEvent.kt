package com.tool.audio.mine.event

/** Posted when the user logs out. */
class LogoutEvent
