/*
 * Loads the topic list page by page and, separately, the banner list. Both requests report to the
 * same networkCallback on the main thread. Their replies may arrive in either order, so a receiver
 * must route them by the responseName tags "getTopic" and "getBanner". The two calls don't depend
 * on each other and can be issued together.
 */
package com.tool.audio.home.mvvm.model

import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.IBaseNetworkCallback
import com.tool.audio.home.api.bean.TopicRequest
import com.tool.audio.tools.retrofit.RetrofitApi

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Same contract as the other models: responseName tags the reply, code 10000 goes to success,
 * any other code to error, exceptions to failure, all on the main thread.
 */
class TopicListModel(var networkCallback: IBaseNetworkCallback) {
    /*
    * 获取话题列表
    * */
    fun getTopic(page: Int) {
        // The page goes into TopicRequest.p, and the caller keeps the counter.
        val request = TopicRequest().apply {
            p = page
        }
        // The request runs on an io thread, and its result is observed on the main thread.
        RetrofitApi.HOME_API.getTopic(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    // The tag is set before the code check, so error replies carry "getTopic" as
                    // well.
                    it.responseName = "getTopic"
                    if (it.code == 10000) {
                        networkCallback.success(it)
                    } else {
                        networkCallback.error(it)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    networkCallback.untie(d)
                }

                override fun onError(e: Throwable) {
                    networkCallback.failure(e)
                }
            })
    }

    /*
    * 获取banner
    * */
    fun getBanner() {
        // getBanner sends no request body and takes no page, so every call fetches the whole
        // banner list.
        RetrofitApi.HOME_API.getBanner()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    // This tag keeps banner replies apart from topic replies in the shared success
                    // and error callbacks.
                    it.responseName = "getBanner"
                    if (it.code == 10000) {
                        networkCallback.success(it)
                    } else {
                        networkCallback.error(it)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    networkCallback.untie(d)
                }

                override fun onError(e: Throwable) {
                    // Exceptions from either call reach the same failure method with no tag, so a
                    // failure doesn't say which request it came from.
                    networkCallback.failure(e)
                }
            })
    }
}
