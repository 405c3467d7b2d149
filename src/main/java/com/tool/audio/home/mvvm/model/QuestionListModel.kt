/*
 * Fetches one page of question banks and reports to networkCallback on the main thread. The caller
 * passes the page number on each call, and every reply is tagged "getQuestionList".
 */
package com.tool.audio.home.mvvm.model

import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.IBaseNetworkCallback
import com.tool.audio.home.api.bean.QuestionListRequest
import com.tool.audio.tools.retrofit.RetrofitApi

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Same contract as the other models: responseName tags the reply, code 10000 goes to success,
 * any other code to error, exceptions to failure, all on the main thread.
 */
class QuestionListModel(var networkCallback: IBaseNetworkCallback) {
    /*
    * 获取题库列表
    * */
    fun getQuestionList(page: Int) {
        // The page goes into QuestionListRequest.p, the request's only field.
        val request = QuestionListRequest().apply {
            p = page
        }
        // The request runs on an io thread, and its result is observed on the main thread.
        RetrofitApi.HOME_API.getQuestionList(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    // The tag is set before the code check, so a receiver can match error replies
                    // by name too.
                    it.responseName = "getQuestionList"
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
                    // Exceptions skip the tag and the code check and go straight to failure.
                    networkCallback.failure(e)
                }
            })
    }
}
