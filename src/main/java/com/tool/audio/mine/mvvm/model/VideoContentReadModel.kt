/*
 * Sends the requests about a single audio item: its details and paged comments, collecting or
 * un-collecting it, disliking it, and following or unfollowing its author. Every method fills a
 * request bean, subscribes on the io scheduler, observes on the main thread and reports through
 * networkCallback. It stamps responseName first so the shared callback can tell which reply it
 * has. A code of 10000 means success and any other code goes to error, while transport errors
 * reach failure. Most calls go through RetrofitApi.MINE_API; collectAudio alone uses HOME_API. The
 * follow and collect calls also log an analytics event on success.
 */
package com.tool.audio.mine.mvvm.model

import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.IBaseNetworkCallback
import com.tool.audio.mine.api.bean.CollectAudioRequest
import com.tool.audio.mine.api.bean.DisLikeAudioRequest
import com.tool.audio.mine.api.bean.FocusAuthorRequest
import com.tool.audio.mine.api.bean.GetAudioCommentsRequest
import com.tool.audio.mine.api.bean.GetAudioInfoRequest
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
 * networkCallback is read when each reply arrives, so replacing it redirects the replies of
 * requests already in flight.
 */
class VideoContentReadModel(var networkCallback: IBaseNetworkCallback) {
    //查看音频信息
    fun getAudioInfo(audio_id: Int) {
            // Only audio_id is sent; the reply is tagged "getAudioInfo" on both the success and
            // the error path.
            val params = GetAudioInfoRequest()
            params.audio_id = audio_id
            RetrofitApi.MINE_API.getAudioInfo(params)
                .subscribeOn(Schedulers.io()) // 在新的线程中请求数据
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程更新UI
                .subscribe(object : SingleObserver<BaseResponse> {
                    override fun onSuccess(baseResponse: BaseResponse) {
                        baseResponse.responseName = "getAudioInfo"
                        if (baseResponse.code == 10000) {
                            networkCallback.success(baseResponse)
                        } else {
                            networkCallback.error(baseResponse)
                        }
                    }
                    // untie receives the Disposable before the request is sent, which lets the
                    // callback's owner cancel it.
                    override fun onSubscribe(d: Disposable) {
                        networkCallback.untie(d)
                    }
                    override fun onError(e: Throwable) {
                        networkCallback.failure(e)
                    }
                })
    }

    //关注解除关注
    fun focusAuthor(author_id:Int, sType: Int) {
        // Sends the same request and uses the same "focusAuthor" tag as MineModel.focusAuthor, so
        // a callback cannot tell the two apart by responseName. Only the analytics label "内容详情"
        // differs.
        val params = FocusAuthorRequest()
        params.author_id = author_id
        params.s_type = sType
        RetrofitApi.MINE_API.focusAuthor(params)
            .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更显UI
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(baseResponse: BaseResponse) {
                    baseResponse.responseName = "focusAuthor"
                    if (baseResponse.code == 10000) {
                        // sType 1 logs GUAN_ZHU; any other value logs QU_XIAO_GUAN_ZHU, and
                        // neither is logged unless code is 10000.
                        if(sType == 1) {
                            UmStatistical.contentAgent(GUAN_ZHU, "内容详情")
                        }else{
                            UmStatistical.contentAgent(QU_XIAO_GUAN_ZHU, "内容详情")
                        }
                        networkCallback.success(baseResponse)
                    } else {
                        networkCallback.error(baseResponse)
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


    //查看音频评论
    fun getAudioComments(audio_id: Int, page: Int) {
            // Both the audio id and the page go out unchanged; the page number is not
            // range-checked here.
            val params = GetAudioCommentsRequest()
            params.audio_id = audio_id
            params.p = page
            RetrofitApi.MINE_API.getAudioComments(params)
                .subscribeOn(Schedulers.io()) //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更显UI
                .subscribe(object : SingleObserver<BaseResponse> {
                    override fun onSuccess(baseResponse: BaseResponse) {
                        baseResponse.responseName = "getAudioComments"
                        if (baseResponse.code == 10000) {
                            networkCallback.success(baseResponse)
                        } else {
                            networkCallback.error(baseResponse)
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

    /**
     * This is the one call in this class routed through RetrofitApi.HOME_API rather than MINE_API.
     * sType is sent as s_type and also picks the analytics event.
     */
    fun collectAudio(audio_id: Int, sType: Int) {
        val params = CollectAudioRequest()
        params.audio_id = audio_id
        params.s_type = sType
        RetrofitApi.HOME_API.collectAudio(params)
            .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更显UI
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(baseResponse: BaseResponse) {
                    baseResponse.responseName = "collectAudio"
                    if (baseResponse.code == 10000) {
                        // For example, sType 1 logs XI_HUAN and sType 0 logs QU_XIAO_XI_HUAN, each
                        // only after a code of 10000.
                        if(sType == 1) {
                            UmStatistical.contentAgent(XI_HUAN, "内容详情")
                        }else{
                            UmStatistical.contentAgent(QU_XIAO_XI_HUAN, "内容详情")
                        }
                        networkCallback.success(baseResponse)
                    } else {
                        networkCallback.error(baseResponse)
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

    /**
     * Sends only audio_id with no s_type, and logs no analytics event on success.
     */
    fun disLikeAudio(audio_id: Int) {
        val params = DisLikeAudioRequest()
        params.audio_id = audio_id
        RetrofitApi.MINE_API.disLikeAudio(params)
            .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更显UI
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(baseResponse: BaseResponse) {
                    baseResponse.responseName = "disLikeAudio"
                    if (baseResponse.code == 10000) {
                        networkCallback.success(baseResponse)
                    } else {
                        networkCallback.error(baseResponse)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    networkCallback.untie(d)
                }

                // As in the other methods, failure receives the bare Throwable without the
                // "disLikeAudio" tag.
                override fun onError(e: Throwable) {
                    networkCallback.failure(e)
                }
            })
    }
}
