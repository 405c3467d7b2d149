package com.tool.audio.home.api.bean

/** Body of HomeApi.getTestRecord (no screen calls it; the server needs no field). */
class TestRecordRequest
