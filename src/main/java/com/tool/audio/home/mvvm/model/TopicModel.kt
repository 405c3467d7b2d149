/*
 * Loads one topic's header and its audio pieces with two independent requests. getTopicInfo
 * fetches the name, count and heat, and getTopicAudioList fetches one page of pieces for the same
 * topic. Both report to one networkCallback on the main thread, so replies are routed by the tags
 * "getTopicInfo" and "getTopicAudioList" and may arrive in either order. The caller passes topicId
 * to both calls and keeps the page number.
 */
package com.tool.audio.home.mvvm.model

import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.IBaseNetworkCallback
import com.tool.audio.home.api.bean.AdioListRequest
import com.tool.audio.home.api.bean.TopicInfoRequest
import com.tool.audio.tools.retrofit.RetrofitApi

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Same contract as the other models: responseName tags the reply, code 10000 goes to success,
 * any other code to error, exceptions to failure, all on the main thread.
 */
class TopicModel(var networkCallback: IBaseNetworkCallback) {
    /*
    * 获取话题信息
    * */
    fun getTopicInfo(topicId: Int) {
        // topicId goes into TopicInfoRequest as an Int.
        val request = TopicInfoRequest().apply {
            topic_id = topicId
        }
        RetrofitApi.HOME_API.getTopicInfo(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    // The tag is set before the code check, so error replies can also be matched
                    // by name.
                    it.responseName = "getTopicInfo"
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
    * 获取话题下的音频列表 (no category filter)
    * */
    fun getTopicAudioList(page: Int, topicId: Int) {
        // AdioListRequest holds topic_id as a String, so the Int is converted: topicId 7 becomes
        // "7". category_id keeps its empty default.
        val request = AdioListRequest().apply {
            p = page
            topic_id = topicId.toString()
        }
        // The request runs on an io thread, and its result is observed on the main thread.
        RetrofitApi.HOME_API.getTopicAudioList(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    // This tag separates list pages from the single getTopicInfo reply in the
                    // shared callbacks.
                    it.responseName = "getTopicAudioList"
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
                    // Exceptions from either request go to the same failure method, with no tag.
                    networkCallback.failure(e)
                }
            })
    }
}
