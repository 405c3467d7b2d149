package com.tool.audio.home.mvvm.model

import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.IBaseNetworkCallback
import com.tool.audio.tools.retrofit.RetrofitApi

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Same contract as the other models: responseName tags the reply, code 10000 goes to success,
 * any other code to error, exceptions to failure, all on the main thread.
 */
class HomeModel(var networkCallback: IBaseNetworkCallback) {
    /*
    * 检查app版本 (the full URL is built from BASE_URL, which ends with '/')
    * */
    fun getAppVersion() {
        // A full URL is passed instead of a path; it relies on BASE_URL ending with '/' so the
        // parts join with a separator.
        RetrofitApi.HOME_API.getAppVersion(RetrofitApi.BASE_URL + "api/v1/version")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    // The callback tells replies apart by this tag, so keep it unique among its
                    // callers.
                    it.responseName = "getAppVersion"
                    // A non-10000 code goes to error, not success, even with content present.
                    if (it.code == 10000) {
                        networkCallback.success(it)
                    } else {
                        networkCallback.error(it)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // untie receives the Disposable before any result arrives.
                    networkCallback.untie(d)
                }

                override fun onError(e: Throwable) {
                    // Exceptions skip the code check and go straight to failure.
                    networkCallback.failure(e)
                }
            })
    }
}
