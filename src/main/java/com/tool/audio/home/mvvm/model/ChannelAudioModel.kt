/*
 * Sends the requests for one category's paged audio list and the dislike, follow/unfollow author
 * and like/unlike audio actions through RetrofitApi as RxJava Singles. Each outcome goes to the
 * IBaseNetworkCallback given at construction. Every call runs on the IO scheduler and reports on
 * the Android main thread. Each response is tagged with the method's name, then split into success
 * (code 10000), error (other codes) or failure (thrown errors). Follow and like successes also
 * record a UmStatistical event labelled "频道" before success is called.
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
 * networkCallback is shared by all four requests and is a var. Each observer reads the property
 * when its result lands, so replacing it sends results of requests already in flight to the new
 * callback.
 */
class ChannelAudioModel(var networkCallback: IBaseNetworkCallback) {
    /*
    * 获取频道内容列表
    * */
    fun getChannelAudioList(page: Int,category_id:Int) {
        // The request holds the category as a string, so an id of 7 is sent as "7"; p carries the
        // page number unchanged.
        val request = AdioListRequest().apply {
            p = page
            this.category_id = category_id.toString()
        }
        // subscribeOn moves the network call to the IO pool, and observeOn delivers every callback
        // below on the main thread.
        RetrofitApi.HOME_API.getTopicAudioList(request).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    // Tagging the response before dispatch lets the one shared callback tell this
                    // list result apart from the dislike, follow and like results it also
                    // receives.
                    it.responseName = "getChannelAudioList"
                    // Only code 10000 counts as success. A response with any other code still
                    // arrives through onSuccess at the Rx level, but it is routed to error with
                    // the body intact.
                    if (it.code == 10000) {
                        networkCallback.success(it)
                    } else {
                        networkCallback.error(it)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // The Disposable is handed to untie and not kept here, so cancelling an
                    // in-flight request is left to the callback.
                    networkCallback.untie(d)
                }

                override fun onError(e: Throwable) {
                    // onError covers exceptions raised by the Single, such as network errors. They
                    // are reported through failure rather than error because there is no
                    // BaseResponse.
                    networkCallback.failure(e)
                }
            })
    }
    /*
    * 不喜欢音频
    * */
    fun disLikeAudio(audio_id:Int) {
        // Only the audio id is sent; unlike focusAuthor and collectAudio, disLikeAudio records no
        // analytics event.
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
        // s_type is sent as given and also picks the analytics event below; the model does not
        // check its value.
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
                        // The event is chosen only after a 10000 code: s_type 1 records GUAN_ZHU,
                        // while any other value, 0 or 2 alike, records QU_XIAO_GUAN_ZHU.
                        if (s_type==1){
                            UmStatistical.contentAgent(GUAN_ZHU, "频道")
                        }else{
                            UmStatistical.contentAgent(QU_XIAO_GUAN_ZHU, "频道")
                        }
                        // The analytics call runs first, so an exception thrown inside
                        // contentAgent would keep success from being called.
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
        // The like request reuses CollectAudioRequest from the mine package, the same bean the
        // other models send.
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
                        // Same rule as for follows: s_type 1 records XI_HUAN and every other value
                        // records QU_XIAO_XI_HUAN, both carrying the "频道" label.
                        if (s_type==1){
                            UmStatistical.contentAgent(XI_HUAN, "频道")
                        }else{
                            UmStatistical.contentAgent(QU_XIAO_XI_HUAN, "频道")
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
}
