/*
 * Sends three phone-account requests: fetching a verification code, logging in with the phone
 * number and that code, and binding a phone number. Each public method fills one request bean from
 * its arguments and hands it to RetrofitApi.MINE_API. It subscribes with an observer that turns
 * the single result into one of success, error or failure on networkCallback. Every response is
 * tagged with responseName before it is passed on, so one callback can serve all three requests
 * and tell their replies apart. The class keeps no state of its own between calls.
 */
package com.tool.audio.mine.mvvm.model

import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.IBaseNetworkCallback
import com.tool.audio.mine.api.bean.BindRequest
import com.tool.audio.mine.api.bean.GetCodeRequest
import com.tool.audio.mine.api.bean.LoginRequest
import com.tool.audio.mine.api.bean.LoginResponse
import com.tool.audio.tools.retrofit.RetrofitApi
import com.tool.audio.tools.um.LOGIN_SUCCESS
import com.tool.audio.tools.um.UmStatistical

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Each request reports back through networkCallback: success when code is 10000, error for any
 * other code, and failure for transport errors; untie receives each request's Disposable. Results
 * reach the callback on the main thread.
 */
class LoginPhoneModel(var networkCallback: IBaseNetworkCallback){

    /**
     * The mobile number goes to the server unchanged; no format check happens here.
     */
    fun getCode(mobile:String){
        val params = GetCodeRequest()
        params.mobile = mobile
        RetrofitApi.MINE_API.getCode(params)
            .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更显UI
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(baseResponse: BaseResponse) {
                    // Tagged before the code check, so both the success and the error delivery
                    // carry the name "getCode".
                    baseResponse.responseName = "getCode"
                    if (baseResponse.code == 10000) {
                        networkCallback.success(baseResponse)
                    } else {
                        networkCallback.error(baseResponse)
                    }
                }

                // Runs before the request is sent, so whatever owns the callback holds the
                // Disposable and can dispose of the request before the reply arrives.
                override fun onSubscribe(d: Disposable) {
                    networkCallback.untie(d)
                }

                // failure gets only the Throwable, with no responseName, so it does not say which
                // of the three requests failed.
                override fun onError(e: Throwable) {
                    networkCallback.failure(e)
                }
            })
    }

    /**
     * Only account and verify_code come from the caller; ios_openid and the three wx_ fields are
     * sent as empty strings.
     */
    fun login(phone:String, verify_code:String){
        val params = LoginRequest()
        params.account = phone
        params.verify_code = verify_code
        params.ios_openid = ""
        params.wx_name = ""
        params.wx_openid = ""
        params.wx_avatar = ""
        RetrofitApi.MINE_API.login(params)
            .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更显UI
            .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更显UI
            .subscribe(object : SingleObserver<LoginResponse> {
                override fun onSuccess(baseResponse: LoginResponse) {
                    baseResponse.responseName = "login"
                    if (baseResponse.code == 10000) {
                        // The LOGIN_SUCCESS event is recorded before the callback runs, and only
                        // for code 10000; a login answered with any other code logs nothing.
                        UmStatistical.contentAgent(LOGIN_SUCCESS, "手机登录")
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
     * Follows the same pattern as login but through the binding endpoint: mobile and verify_code
     * come from the caller, the three wx_ fields are empty, and ios_openid is not set.
     */
    fun bind(mobile:String, verify_code:String){
        val params = BindRequest()
        params.mobile = mobile
        params.verify_code = verify_code
        params.wx_name = ""
        params.wx_openid = ""
        params.wx_avatar = ""
        RetrofitApi.MINE_API.binding(params)
            .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更显UI
            .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更显UI
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(baseResponse: BaseResponse) {
                    // A reply with any code other than 10000 still arrives through onSuccess and
                    // is routed to error here, tagged "bind".
                    baseResponse.responseName = "bind"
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
