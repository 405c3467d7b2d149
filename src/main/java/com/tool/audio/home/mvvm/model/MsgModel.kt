/*
 * Fetches one page of system messages and reports to networkCallback on the main thread. The
 * caller owns the page number, and every reply carries the tag "getMsgList".
 */
package com.tool.audio.home.mvvm.model

import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.IBaseNetworkCallback
import com.tool.audio.home.api.bean.MsgRequest
import com.tool.audio.tools.retrofit.RetrofitApi

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Same contract as the other models: responseName tags the reply, code 10000 goes to success,
 * any other code to error, exceptions to failure, all on the main thread.
 */
class MsgModel(var networkCallback: IBaseNetworkCallback) {
    /*
    * 获取系统消息列表
    * */
    fun getMsgList(page: Int) {
        // The page goes into MsgRequest.p. Page 1 is the first page, matching the request's
        // default.
        val request = MsgRequest().apply {
            p = page
        }
        RetrofitApi.HOME_API.getMsgList(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    // The tag is set before the code check, so both success and error replies
                    // carry it.
                    it.responseName = "getMsgList"
                    if (it.code == 10000) {
                        networkCallback.success(it)
                    } else {
                        networkCallback.error(it)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    networkCallback.untie(d)
                }

                // Network or conversion exceptions go to failure; there is no reply, so no tag is
                // attached.
                override fun onError(e: Throwable) {
                    networkCallback.failure(e)
                }
            })
    }
}
