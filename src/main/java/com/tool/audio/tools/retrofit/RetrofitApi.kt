/*
 * Lazily builds one shared Retrofit client and exposes the home and mine service interfaces made
 * from it. Bodies use Gson and calls return RxJava 2 types.
 */
package com.tool.audio.tools.retrofit

import com.tool.audio.App
import com.tool.audio.R
import com.tool.audio.home.api.HomeApi
import com.tool.audio.mine.api.MineApi
import com.tool.audio.tools.SharedPreferencesTool
import com.tool.audio.tools.retrofit.interceptor.HandleErrorInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The two API services. Built on first use (after App exists); every call carries the stored
 * login token, and a non-10000 answer fails through HandleErrorInterceptor.
 */
object RetrofitApi {
    val BASE_URL: String by lazy { App.instance.getString(R.string.server_url) }

    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = SharedPreferencesTool.getSharedPreferencesString("USER_TOKEN")
                val request = chain.request().newBuilder()
                if (!token.isNullOrEmpty()) request.header("token", token)
                chain.proceed(request.build())
            }
            .addInterceptor(HandleErrorInterceptor())
            .build()
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * Both services share the one client, so both carry the token header and the error handling.
     */
    val HOME_API: HomeApi by lazy { retrofit.create(HomeApi::class.java) }
    val MINE_API: MineApi by lazy { retrofit.create(MineApi::class.java) }
}
