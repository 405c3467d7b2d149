/*
 * Sends a set of list, action and lookup requests for the user's own pages: three paged list
 * requests, a follow toggle that also logs analytics, a delete and a user-info lookup. Each method
 * builds one request bean and sends it through RetrofitApi.MINE_API on the io scheduler. It
 * receives the reply on the main thread. The reply is stamped with the method's name in
 * responseName, then routed to networkCallback.success when code is 10000 or to error otherwise.
 * Transport errors go to failure, and each subscription's Disposable goes to untie. Several
 * requests can be in flight at once through the same callback, which relies on responseName to
 * tell the replies apart.
 */
package com.tool.audio.mine.mvvm.model

import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.IBaseNetworkCallback
import com.tool.audio.mine.api.bean.DeleteAudioRequest
import com.tool.audio.mine.api.bean.FocusAuthorRequest
import com.tool.audio.mine.api.bean.GetDynamicRequest
import com.tool.audio.mine.api.bean.GetFocusRequest
import com.tool.audio.mine.api.bean.GetLikeRequest
import com.tool.audio.mine.api.bean.GetUserInfoRequest
import com.tool.audio.tools.retrofit.RetrofitApi
import com.tool.audio.tools.um.GUAN_ZHU
import com.tool.audio.tools.um.QU_XIAO_GUAN_ZHU
import com.tool.audio.tools.um.UmStatistical

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state besides networkCallback. Each observer reads that var only when it fires, so
 * replacing it sends later replies, including those of requests already in flight, to the new
 * callback.
 */
class MineModel(var networkCallback: IBaseNetworkCallback) {

    //查看动态列表
    fun getDynamic(page: Int) {
        // page is copied into p as given, with no range check, so whether paging starts at 0 or 1
        // is left to the caller and the server.
        val params = GetDynamicRequest()
        params.p = page
        RetrofitApi.MINE_API.getDynamic(params)
            .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更显UI
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(baseResponse: BaseResponse) {
                    // Stamped before the code check so the error path carries the name too;
                    // getLike and getFocus do the same with their own names.
                    baseResponse.responseName = "getDynamic"
                    if (baseResponse.code == 10000) {
                        networkCallback.success(baseResponse)
                    } else {
                        networkCallback.error(baseResponse)
                    }
                }

                // Called before the request goes out, so untie receives the Disposable even if no
                // reply ever comes.
                override fun onSubscribe(d: Disposable) {
                    networkCallback.untie(d)
                }

                override fun onError(e: Throwable) {
                    // Network and parsing errors land here rather than in error, and carry no
                    // responseName.
                    networkCallback.failure(e)
                }
            })
    }

    //查看点赞列表
    fun getLike(page: Int) {
        // Same flow as getDynamic, differing only in the request bean, the endpoint and the
        // "getLike" tag.
        val params = GetLikeRequest()
        params.p = page
        RetrofitApi.MINE_API.getLike(params)
            .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更显UI
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(baseResponse: BaseResponse) {
                    baseResponse.responseName = "getLike"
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

    //查看关注列表
    fun getFocus(page: Int) {
        // Same flow again, tagged "getFocus"; the page number is likewise passed through
        // unchecked.
        val params = GetFocusRequest()
        params.p = page
        RetrofitApi.MINE_API.getFocus(params)
            .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更显UI
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(baseResponse: BaseResponse) {
                    baseResponse.responseName = "getFocus"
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

    //关注解除关注
    fun focusAuthor(author_id:Int, sType: Int) {
        // sType is sent to the server as s_type and also picks the analytics event logged below.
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
                        // Only sType 1 logs GUAN_ZHU; every other value, such as 0 or 2, logs
                        // QU_XIAO_GUAN_ZHU. Both use the label "我的关注", which separates these
                        // events from the ones VideoContentReadModel.focusAuthor sends.
                        if(sType == 1) {
                            UmStatistical.contentAgent(GUAN_ZHU, "我的关注")
                        }else{
                            UmStatistical.contentAgent(QU_XIAO_GUAN_ZHU, "我的关注")
                        }
                        // The analytics event is logged before success is called, and only when
                        // code is 10000; an error reply logs nothing.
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
     * Only audio_id is sent; the reply is tagged "deleteAudio" and no analytics event is logged.
     */
    fun deleteAudio(audio_id:Int) {
        val params = DeleteAudioRequest()
        params.audio_id = audio_id
        RetrofitApi.MINE_API.deleteAudio(params)
            .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更显UI
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(baseResponse: BaseResponse) {
                    baseResponse.responseName = "deleteAudio"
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
     * The request carries only author_id, so the same call fetches the info of any user whose id
     * the caller passes.
     */
    fun getUserInfo(author_id:Int) {
        val params = GetUserInfoRequest()
        params.author_id = author_id
        RetrofitApi.MINE_API.getUserInfo(params)
            .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更显UI
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(baseResponse: BaseResponse) {
                    baseResponse.responseName = "getUserInfo"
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
}
