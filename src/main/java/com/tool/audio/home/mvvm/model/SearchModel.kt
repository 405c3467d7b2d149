/*
 * Wraps the search screen's HTTP calls. Each method builds its request, runs it on the IO
 * scheduler and delivers the result on the Android main thread to the one IBaseNetworkCallback.
 * Every response is tagged with a responseName before dispatch, because the same callback receives
 * the results of all six calls. A response code of 10000 goes to success, any other parsed code
 * goes to error, and an exception thrown by the request goes to failure. Calls can overlap, and
 * their results arrive in whatever order the server answers.
 */
package com.tool.audio.home.mvvm.model

import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.IBaseNetworkCallback
import com.tool.audio.home.api.bean.SearchContentRequest
import com.tool.audio.mine.api.bean.FocusAuthorRequest
import com.tool.audio.tools.retrofit.RetrofitApi
import com.tool.audio.tools.um.GUAN_ZHU
import com.tool.audio.tools.um.QU_XIAO_GUAN_ZHU
import com.tool.audio.tools.um.UmStatistical
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * networkCallback is a var that the observers read when they fire, so replacing it also redirects
 * the results of requests still in flight.
 */
class SearchModel(var networkCallback: IBaseNetworkCallback) {

    /**
     * 获取热门话题列表
     */
    fun getHotTopicList() {
        // Takes no arguments; the result reaches the callback tagged "getHotTopicList".
        RetrofitApi.HOME_API.getHotTopicList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(json: BaseResponse) {
                    // The tag must match the string the receiving view model switches on, or the
                    // response is silently ignored there.
                    json.responseName = "getHotTopicList"
                    // Only 10000 counts as success; a different code still arrives as a parsed
                    // BaseResponse, through error rather than failure.
                    if (json.code == 10000) {
                        networkCallback.success(json)
                    } else {
                        networkCallback.error(json)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // Runs before any result, handing the subscription's Disposable to the
                    // callback's untie.
                    networkCallback.untie(d)
                }

                override fun onError(e: Throwable) {
                    // Exceptions raised while making or parsing the request end here instead of in
                    // onSuccess, so neither success nor error is called.
                    networkCallback.failure(e)
                }

            })
    }

    /**
     * 获取音频接口
     */
    fun getAudioList(p: Int, kw: String) {
        // getAudioList, getSearchTopicList and getUserList send the same SearchContentRequest
        // built from p and kw; only the endpoint and the responseName differ.
        val searchContentRequest = SearchContentRequest()
        searchContentRequest.p = p
        searchContentRequest.kw = kw
        RetrofitApi.HOME_API.getAudioList(searchContentRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(json: BaseResponse) {
                    json.responseName = "getAudioList"
                    if (json.code == 10000) {
                        networkCallback.success(json)
                    } else {
                        networkCallback.error(json)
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
     * 获取话题列表接口
     */
    fun getSearchTopicList(p: Int, kw: String) {
        val searchContentRequest = SearchContentRequest()
        searchContentRequest.p = p
        searchContentRequest.kw = kw
        // Same request shape as getAudioList, sent to the topic search endpoint and tagged
        // "getSearchTopicList".
        RetrofitApi.HOME_API.getSearchTopicList(searchContentRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(json: BaseResponse) {
                    json.responseName = "getSearchTopicList"
                    if (json.code == 10000) {
                        networkCallback.success(json)
                    } else {
                        networkCallback.error(json)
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
     * 获取用户列表接口
     */
    fun getUserList(p: Int, kw: String) {
        val searchContentRequest = SearchContentRequest()
        searchContentRequest.p = p
        searchContentRequest.kw = kw
        // Same request shape, sent to the user search endpoint and tagged "getUserList".
        RetrofitApi.HOME_API.getUserList(searchContentRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(json: BaseResponse) {
                    json.responseName = "getUserList"
                    if (json.code == 10000) {
                        networkCallback.success(json)
                    } else {
                        networkCallback.error(json)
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
     * 关注
     */
    fun focusAuthor(author_id: Int,s_type: Int) {
        // Unlike the other calls, this one goes through MINE_API with a FocusAuthorRequest.
        val focusAuthorRequest = FocusAuthorRequest()
        focusAuthorRequest.author_id = author_id
        focusAuthorRequest.s_type = s_type
        RetrofitApi.MINE_API.focusAuthor(focusAuthorRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(json: BaseResponse) {
                    json.responseName = "focusAuthor"
                    if (json.code == 10000) {
                        // The statistics event is recorded only on code 10000 and before the
                        // callback runs. s_type 1 logs GUAN_ZHU, and any other value (e.g. 0 or 2)
                        // logs QU_XIAO_GUAN_ZHU, both with the label "搜索".
                        if (s_type == 1) {
                            UmStatistical.contentAgent(GUAN_ZHU,"搜索")
                        } else {
                            UmStatistical.contentAgent(QU_XIAO_GUAN_ZHU,"搜索")
                        }
                        networkCallback.success(json)
                    } else {
                        networkCallback.error(json)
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
     * 获取推荐内容列表接口
     */
    fun getRecommendContent() {
        // Takes no arguments; the result is tagged "getRecommendContent".
        RetrofitApi.HOME_API.getRecommendContent()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(json: BaseResponse) {
                    json.responseName = "getRecommendContent"
                    if (json.code == 10000) {
                        networkCallback.success(json)
                    } else {
                        networkCallback.error(json)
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
