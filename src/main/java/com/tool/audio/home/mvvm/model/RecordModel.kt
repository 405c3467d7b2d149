/*
 * Uploads one local file as a multipart request with a fixed type part. It reports the tagged
 * reply to networkCallback on the main thread. The file travels in a form part named "file", with
 * its own name as the filename.
 */
package com.tool.audio.home.mvvm.model

import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.IBaseNetworkCallback
import com.tool.audio.tools.retrofit.RetrofitApi

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Same contract as the other models: responseName tags the reply, code 10000 goes to success,
 * any other code to error, exceptions to failure, all on the main thread.
 */
class RecordModel(var networkCallback: IBaseNetworkCallback) {
    /*
    * 上传录音文件 (s_type 1 = audio)
    * */
    fun upload(file: File) {
        // The file's contents become the body of the "file" part, and file.name is sent as the
        // filename.
        val part = MultipartBody.Part.createFormData(
            "file", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file)
        )
        // The type part is fixed to "1" here, while UploadAudioModel.upload takes it as a
        // parameter.
        val sType = RequestBody.create(MediaType.parse("text/plain"), "1")
        RetrofitApi.HOME_API.upload(sType, part)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(it: BaseResponse) {
                    // UploadAudioModel.upload uses the same tag "upload", so the tag alone does
                    // not say which model sent the request.
                    it.responseName = "upload"
                    if (it.code == 10000) {
                        networkCallback.success(it)
                    } else {
                        networkCallback.error(it)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // untie receives the Disposable before the upload starts.
                    networkCallback.untie(d)
                }

                override fun onError(e: Throwable) {
                    networkCallback.failure(e)
                }
            })
    }
}
