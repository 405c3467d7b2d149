/*
 * Checks each response body passed up by the base interceptor and fails the call when the JSON
 * holds a business code other than 10000 together with a message.
 */
package com.tool.audio.tools.retrofit.interceptor

import com.google.gson.JsonSyntaxException
import okhttp3.Response
import org.json.JSONObject

/**
 *  请求返回成功但是需要处理异常结果的时候 使用该拦截器; code==10000 对应业务请求成功
 */
class HandleErrorInterceptor: ResponseBodyInterceptor() {
    override fun intercept(response: Response, url: String, body: String): Response {
        //发送数据错误,需要停止业务
        try {
            // A body that is not a JSON object becomes null here and the response passes through
            // unchanged.
            val json: JSONObject?= try {JSONObject(body)} catch (e:Exception) { e.printStackTrace(); null}
            //code != 10000 返回错误提示并停止业务
            if(json!=null && json.optInt("code", -1)!=10000 && json.has("message")){
                throw JsonSyntaxException(json.getString("message"))
            }
        }catch (e: JsonSyntaxException){
            throw e
        }
        //成功
        return response
    }
}
