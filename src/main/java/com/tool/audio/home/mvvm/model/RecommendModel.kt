/*
 * Fetches pages of recommended audio with audioRecommend and posts dislike, follow and like
 * actions, each through RetrofitApi as an RxJava Single. Every request is subscribed on the IO
 * scheduler and observed on the main thread. Each ends in one call on the shared
 * IBaseNetworkCallback: success for code 10000, error for any other code, failure for a thrown
 * error. Responses are tagged with the method name before dispatch. Successful follows and likes
 * also log a UmStatistical event labelled "推荐".
 */
package com.tool.audio.home.mvvm.model

import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.IBaseNetworkCallback
import com.tool.audio.home.api.bean.AudioRecommendRequest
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
 * The callback is a public var shared by every request. Observers read it when a result arrives,
 * so replacing it redirects the results of requests already in flight.
 */
class RecommendModel(var networkCallback: IBaseNetworkCallback) {
    /*
    * 获取推荐音频列表
    * */
    fun audioRecommend(page: Int) {
        // AudioRecommendRequest carries only the page; unlike the list requests in the other
        // models, no category or topic is set.
        val request = AudioRecommendRequest().apply {
            p = page
        }
        RetrofitApi.HOME_API.audioRecommend(request).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    // The name "audioRecommend" is set on every reply, including ones routed to
                    // error, so the callback can identify either kind.
                    it.responseName = "audioRecommend"
                    // 10000 is the single success code; for example, a reply with code 10001 is
                    // passed whole to error.
                    if (it.code == 10000) {
                        networkCallback.success(it)
                    } else {
                        networkCallback.error(it)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // Only the callback sees the Disposable, so cancelling must go through it.
                    networkCallback.untie(d)
                }

                override fun onError(e: Throwable) {
                    // Thrown errors bypass the code check entirely and reach failure.
                    networkCallback.failure(e)
                }
            })
    }
    /*
    * 不喜欢音频
    * */
    fun disLikeAudio(audio_id:Int) {
        // Only audio_id is sent, and no analytics event follows.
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
        val request = FocusAuthorRequest().apply {
            this.author_id = author_id
            // s_type is both sent and reused after the reply to pick the logged event.
            this.s_type = s_type
        }
        RetrofitApi.MINE_API.focusAuthor(request).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    it.responseName = "focusAuthor"
                    if (it.code == 10000) {
                        // On code 10000, s_type 1 logs GUAN_ZHU with "推荐"; 0, 2 or any other value
                        // logs QU_XIAO_GUAN_ZHU.
                        if (s_type==1){
                            UmStatistical.contentAgent(GUAN_ZHU, "推荐")
                        }else{
                            UmStatistical.contentAgent(QU_XIAO_GUAN_ZHU, "推荐")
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
                        // Likes follow the same split: s_type 1 logs XI_HUAN and any other value
                        // logs QU_XIAO_XI_HUAN. Nothing is logged if the code is not 10000.
                        if (s_type==1){
                            UmStatistical.contentAgent(XI_HUAN, "推荐")
                        }else{
                            UmStatistical.contentAgent(QU_XIAO_XI_HUAN, "推荐")
                        }
                        // success runs only after contentAgent returns.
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
