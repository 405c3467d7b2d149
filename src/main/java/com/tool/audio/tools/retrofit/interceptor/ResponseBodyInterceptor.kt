/*
 * Reads each response body as text without using it up, then hands the response, URL and text to
 * the subclass hook, whose returned Response replaces the original. The request is sent first, the
 * whole body is buffered, gzip is unpacked from a copy, and the bytes are decoded before the
 * abstract intercept runs.
 */
package com.tool.audio.tools.retrofit.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import okio.GzipSource
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets.UTF_8

/**
 * [Interceptor]
 * response与body的抽取
 */
abstract class ResponseBodyInterceptor : Interceptor {
    /**
     * [intercept]
     * @param chain Interceptor.Chain = [Interceptor.Chain]
     * @return Response
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url()
        val response = chain.proceed(request)
        val responseBody = response.body()
        val contentLength = responseBody?.contentLength()
        val source = responseBody?.source()
        // Asking for Long.MAX_VALUE bytes loads the whole body, so the buffer holds all of it.
        source?.request(Long.MAX_VALUE)
        var buffer = source?.buffer
        if (buffer != null) {
            if ("gzip".equals(response.header("Content-Encoding"), true)) {
                val decompressedResponseBody: Buffer
                // Unpacking a clone leaves the original buffer intact for whoever reads the body
                // later.
                GzipSource(buffer.clone()).use { decompressedResponseBody = Buffer().apply { writeAll(it) } }
                buffer = decompressedResponseBody
            }
            val contentType = responseBody?.contentType()
            // Uses the charset from Content-Type, falling back to UTF-8.
            val charset: Charset = contentType?.charset(UTF_8) ?: UTF_8
            // An unknown length of -1 still reaches the hook; only an explicit zero skips it.
            if (contentLength != 0L) {
                return this.intercept(response, url.toString(), buffer.clone().readString(charset))
            }
        }
        return response
    }

    /**
     * [intercept]
     * 接口返回到请求与body处理
     * @param response Response = [Response]
     * @param url String = 请求地址
     * @param body String = [ResponseBody.string]
     * @return Response = [Response]
     */
    abstract fun intercept(response: Response, url: String, body: String): Response


}
