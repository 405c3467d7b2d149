/*
 * Declares the home module's network endpoints for Retrofit, which builds the implementation from
 * these annotations. Each method returns an RxJava Single that emits one parsed response or an
 * error, and nothing is sent until the caller subscribes. GET methods send no body, while @Body
 * methods serialize their request object into the POST body. upload sends a multipart form made of
 * an s_type part and a file part. Endpoints that only report success return the shared
 * BaseResponse type.
 */
package com.tool.audio.home.api

import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.home.api.bean.AdioListRequest
import com.tool.audio.home.api.bean.AppVersionResponse
import com.tool.audio.home.api.bean.AudioListResponse
import com.tool.audio.home.api.bean.AudioRecommendRequest
import com.tool.audio.home.api.bean.AudioRecommendResponse
import com.tool.audio.home.api.bean.BannerResponse
import com.tool.audio.home.api.bean.ChannelRequest
import com.tool.audio.home.api.bean.ChannelResponse
import com.tool.audio.home.api.bean.HotTopicResponse
import com.tool.audio.home.api.bean.MsgRequest
import com.tool.audio.home.api.bean.MsgResponse
import com.tool.audio.home.api.bean.QuestionListRequest
import com.tool.audio.home.api.bean.QuestionListResponse
import com.tool.audio.home.api.bean.QuestionRequest
import com.tool.audio.home.api.bean.QuestionResponse
import com.tool.audio.home.api.bean.RecommendContentResponse
import com.tool.audio.home.api.bean.SearchAudioResponse
import com.tool.audio.home.api.bean.SearchContentRequest
import com.tool.audio.home.api.bean.SearchTopicResponse
import com.tool.audio.home.api.bean.SearchUserResponse
import com.tool.audio.home.api.bean.TestRecordRequest
import com.tool.audio.home.api.bean.TestRecordResponse
import com.tool.audio.home.api.bean.TestResultRequest
import com.tool.audio.home.api.bean.TestResultResponse
import com.tool.audio.home.api.bean.TopicInfoRequest
import com.tool.audio.home.api.bean.TopicInfoResponse
import com.tool.audio.home.api.bean.TopicRequest
import com.tool.audio.home.api.bean.TopicResponse
import com.tool.audio.home.api.bean.UploadAudioRequest
import com.tool.audio.mine.api.bean.CollectAudioRequest
import com.tool.audio.mine.api.bean.DisLikeAudioRequest
import com.tool.audio.mine.api.bean.UploadResponse

import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface HomeApi {
    // Banner
    @GET("/api/v1/topic/banner")
    fun getBanner(): Single<BannerResponse>

    // 话题列表
    @POST("/api/v1/topic")
    fun getTopic(@Body request: TopicRequest): Single<TopicResponse>

    /**
     * Hot topics come from the search module's recommend_topic endpoint, fetched with a plain GET
     * that takes no parameters.
     */
    @GET("/api/v1/search/recommend_topic")
    fun getHotTopicList(): Single<HotTopicResponse>

    // 获取搜索话题列表
    @POST("/api/v1/search/topic")
    fun getSearchTopicList(@Body request: SearchContentRequest): Single<SearchTopicResponse>

    // 获取搜索用户列表
    @POST("/api/v1/search/users")
    fun getUserList(@Body request: SearchContentRequest): Single<SearchUserResponse>

    // 获取搜索内容列表
    @POST("/api/v1/search/content")
    fun getAudioList(@Body request: SearchContentRequest): Single<SearchAudioResponse>

    // 获取话题信息
    @POST("/api/v1/topic/info")
    fun getTopicInfo(@Body request: TopicInfoRequest): Single<TopicInfoResponse>

    // 获取话题下文章内容列表
    @POST("/api/v1/audio/list")
    fun getTopicAudioList(@Body request: AdioListRequest): Single<AudioListResponse>

    // file 上传
    @Multipart
    @POST("/api/v1/upload")
    fun upload(
        @Part("s_type") sType: RequestBody,
        @Part file: MultipartBody.Part
    ): Single<UploadResponse>

    //上传文章
    @POST("/api/v1/audio/save")
    fun uploadAudio(@Body request: UploadAudioRequest): Single<BaseResponse>

    //收藏/取消收藏
    @POST("api/v1/audio/collect")
    fun collectAudio(@Body request: CollectAudioRequest): Single<BaseResponse>

    //不感兴趣/取消不感兴趣
    @POST("api/v1/audio/dislike")
    fun disLikeAudio(@Body request: DisLikeAudioRequest): Single<BaseResponse>

    //（我的关注）获取关注的列表
    @POST("/api/v1/audio/list")
    fun getFocusContents(@Body request: AdioListRequest): Single<AudioListResponse>

    //获取推荐列表
    @POST("/api/v1/recommend")
    fun audioRecommend(@Body request: AudioRecommendRequest): Single<AudioRecommendResponse>

    //获取频道列表
    @POST("/api/v1/channel/list")
    fun getChannelList(@Body request: ChannelRequest): Single<ChannelResponse>

    // 获取系统消息列表
    @POST("/api/v1/sys_message")
    fun getMsgList(@Body request: MsgRequest): Single<MsgResponse>
    // 获取推荐文章列表
    @GET("/api/v1/search/recommend_content")
    fun getRecommendContent(): Single<RecommendContentResponse>

    //获取题库列表
    @POST("/api/v1/question_bank/list")
    fun getQuestionList(@Body request: QuestionListRequest): Single<QuestionListResponse>
    //获取题库问题列表
    @POST("/api/v1/question/list")
    fun getQuestions(@Body request: QuestionRequest): Single<QuestionResponse>
    //获取题库测试记录
    @POST("/api/v1/question_bank/record")
    fun getTestRecord(@Body request: TestRecordRequest): Single<TestRecordResponse>
    //获取题库测试结果
    @POST("/api/v1/question/result")
    fun getTestResult(@Body request: TestResultRequest): Single<TestResultResponse>

    // 检查app 版本信息
    @GET
    fun getAppVersion(@Url url: String): Single<AppVersionResponse>
}
