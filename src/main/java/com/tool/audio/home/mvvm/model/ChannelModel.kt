/*
 * Fetches one page of channels through HOME_API on an io thread. It hands the tagged reply to
 * networkCallback on the main thread. The caller keeps the page number and passes it on each call.
 */
package com.tool.audio.home.mvvm.model

import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.IBaseNetworkCallback
import com.tool.audio.home.api.bean.ChannelRequest
import com.tool.audio.tools.retrofit.RetrofitApi
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 频道列表: success only for code 10000, error for any other code, failure for transport errors.
 */
class ChannelModel(var networkCallback: IBaseNetworkCallback) {

    fun getChannelList(page: Int) {
        // The page goes into ChannelRequest.p; ChannelViewModel keeps the counter and resets it to
        // 1 on refresh.
        val request = ChannelRequest().apply { p = page }
        RetrofitApi.HOME_API.getChannelList(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(json: BaseResponse) {
                    // "getChannelList" is the key that ChannelViewModel.success matches on; any
                    // other tag there would be ignored.
                    json.responseName = "getChannelList"
                    if (json.code == 10000) {
                        networkCallback.success(json)
                    } else {
                        networkCallback.error(json)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // The Disposable is passed to networkCallback.untie as soon as the
                    // subscription starts.
                    networkCallback.untie(d)
                }

                override fun onError(e: Throwable) {
                    networkCallback.failure(e)
                }
            })
    }
}
