package com.tool.audio.home.api.bean

import com.tool.audio.framework.mvvmbase.BaseResponse

/** Reply of HomeApi.getTestRecord; no screen reads its content. */
class TestRecordResponse : BaseResponse()
