package com.tool.audio.mine.event

/** Posted after the session is stored at login. */
class LoginSuccessEvent
