/*
 * Issues the request for a paged list from getFocusContents, plus dislike, follow and like
 * actions, all through RetrofitApi as RxJava Singles. Each method builds a request bean, runs it
 * on the IO scheduler and observes on the main thread. It then stamps responseName and passes the
 * outcome to the IBaseNetworkCallback supplied at construction. Code 10000 goes to success, other
 * codes to error and thrown errors to failure. Follow and like successes additionally log a
 * UmStatistical event labelled "关注".
 */
package com.tool.audio.home.mvvm.model

import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.IBaseNetworkCallback
import com.tool.audio.home.api.bean.AdioListRequest
import com.tool.audio.mine.api.bean.CollectAudioRequest
import com.tool.audio.mine.api.bean.DisLikeAudioRequest
import com.tool.audio.mine.api.bean.FocusAuthorRequest
import com.tool.audio.tools.retrofit.RetrofitApi
import com.tool.audio.tools.um.GUAN_ZHU
import com.tool.audio.tools.um.QU_XIAO_GUAN_ZHU
import com.tool.audio.tools.um.QU_XIAO_XI_HUAN
import com.tool.audio.tools.um.UmStatistical
import com.tool.audio.tools.um.XI_HUAN

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * All four methods report through this single callback, so a caller with several requests in
 * flight must sort results by responseName, not by the order of the calls.
 */
class FocusModel(var networkCallback: IBaseNetworkCallback) {
    /*
    * 获取关注内容列表
    * */
    fun getFocusContents(page: Int) {
        // No category or topic is chosen: both are set to empty strings and only the page varies,
        // so page 2 sends p = 2 with both filters blank.
        val request = AdioListRequest().apply {
            p = page
            this.category_id = ""
            this.topic_id = ""
        }
        // Work happens on Schedulers.io(); results come back on the main thread, where the
        // callback methods run.
        RetrofitApi.HOME_API.getFocusContents(request).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    // The tag "getFocusContents" is what separates a feed page from the action
                    // responses that share this callback.
                    it.responseName = "getFocusContents"
                    // A reply that carries any code other than 10000 goes to error, not failure.
                    if (it.code == 10000) {
                        networkCallback.success(it)
                    } else {
                        networkCallback.error(it)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // untie receives the subscription handle; this class keeps no reference, so it
                    // cannot cancel the request itself.
                    networkCallback.untie(d)
                }

                override fun onError(e: Throwable) {
                    // Exceptions from the Single reach failure with no BaseResponse, and so with
                    // no responseName tag.
                    networkCallback.failure(e)
                }
            })
    }
    /*
    * 不喜欢音频
    * */
    fun disLikeAudio(audio_id:Int) {
        // Sends only audio_id, and no analytics event follows the reply.
        val request = DisLikeAudioRequest().apply {
            this.audio_id = audio_id
        }
        RetrofitApi.HOME_API.disLikeAudio(request).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    it.responseName = "disLikeAudio"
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
    * 关注作者
    * */
    fun focusAuthor(author_id: Int,s_type:Int) {
        // author_id and s_type are copied into the request as given; no range check is made on
        // either.
        val request = FocusAuthorRequest().apply {
            this.author_id = author_id
            this.s_type = s_type
        }
        RetrofitApi.MINE_API.focusAuthor(request).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    it.responseName = "focusAuthor"
                    if (it.code == 10000) {
                        // After a 10000 code, s_type 1 logs GUAN_ZHU and every other s_type logs
                        // QU_XIAO_GUAN_ZHU, with "关注" as the content label.
                        if (s_type==1){
                            UmStatistical.contentAgent(GUAN_ZHU, "关注")
                        }else{
                            UmStatistical.contentAgent(QU_XIAO_GUAN_ZHU, "关注")
                        }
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
    * 喜欢音频
    * */
    fun collectAudio(audio_id: Int,s_type:Int) {
        // Same request bean and endpoint as the other models' like call; only the analytics label
        // differs.
        val request = CollectAudioRequest().apply {
            this.audio_id = audio_id
            this.s_type = s_type
        }
        RetrofitApi.HOME_API.collectAudio(request).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    it.responseName = "collectAudio"
                    if (it.code == 10000) {
                        // s_type 1 logs XI_HUAN and any other value logs QU_XIAO_XI_HUAN; on a
                        // non-10000 code neither is logged.
                        if (s_type==1){
                            UmStatistical.contentAgent(XI_HUAN, "关注")
                        }else{
                            UmStatistical.contentAgent(QU_XIAO_XI_HUAN, "关注")
                        }
                        // success is reached only after the analytics call returns.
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
