package com.tool.audio.home.event

/** Asks the feeds to reload from page 1. */
class RefreshDataEvent
