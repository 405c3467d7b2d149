/*
 * Drives a quiz against one question bank in two calls. getQuestions fetches the bank's questions,
 * and getTestResult submits a score for the same bankId and fetches the result. Both calls deliver
 * to the single networkCallback, so the receiver tells the replies apart only by responseName.
 * Because nothing ties the calls together here, the caller must add up the chosen options' scores
 * before calling getTestResult.
 */
package com.tool.audio.home.mvvm.model

import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.IBaseNetworkCallback
import com.tool.audio.home.api.bean.QuestionRequest
import com.tool.audio.home.api.bean.TestResultRequest
import com.tool.audio.tools.retrofit.RetrofitApi

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Same contract as the other models: responseName tags the reply, code 10000 goes to success,
 * any other code to error, exceptions to failure, all on the main thread.
 */
class AnswerQuestionModel(var networkCallback: IBaseNetworkCallback) {
    /*
    * 获取题库问题列表
    * */
    fun getQuestions(bankId: Int) {
        // bankId is copied into QuestionRequest.bank_id, the only field the request carries.
        val request = QuestionRequest().apply {
            bank_id = bankId
        }
        // subscribeOn(io) runs the HTTP call off the main thread. observeOn(mainThread) makes the
        // callbacks run where views can be touched.
        RetrofitApi.HOME_API.getQuestions(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    // The tag is set before the code is checked, so the reply carries
                    // "getQuestions" on the error path as well.
                    it.responseName = "getQuestions"
                    if (it.code == 10000) {
                        networkCallback.success(it)
                    } else {
                        networkCallback.error(it)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // The Disposable arrives here before any result and is handed to
                    // networkCallback.untie.
                    networkCallback.untie(d)
                }

                override fun onError(e: Throwable) {
                    // Exceptions reach failure with no reply object, so no responseName tells
                    // which of the two calls failed.
                    networkCallback.failure(e)
                }
            })
    }

    /*
    * 提交得分, 获取测试结果
    * */
    fun getTestResult(bankId: Int, score: Int) {
        // Inside apply the parameter score shadows the request field, so this.score is needed;
        // bank_id has no such clash. For example, bankId 5 and score 18 send bank_id 5 and score
        // 18.
        val request = TestResultRequest().apply {
            bank_id = bankId
            this.score = score
        }
        RetrofitApi.HOME_API.getTestResult(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    // This tag differs from "getQuestions", which lets one success handler route
                    // both replies.
                    it.responseName = "getTestResult"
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
}
