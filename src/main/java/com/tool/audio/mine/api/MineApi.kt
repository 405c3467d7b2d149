/*
 * Declares the Retrofit calls for login, phone binding, author pages, audio detail and comments.
 * Each method is a POST whose body is the request bean passed in. Each returns an RxJava Single of
 * BaseResponse or a subclass, and nothing is sent until a caller subscribes; callers also choose
 * the threads, as DynamicInfoViewModel.request does. Every path begins with a slash, so Retrofit
 * resolves it against the host of the base URL and drops any path the base URL itself carries.
 */
package com.tool.audio.mine.api

import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.home.api.bean.AudioListResponse
import com.tool.audio.mine.api.bean.AddCommentsRequest
import com.tool.audio.mine.api.bean.AddCommentsResponse
import com.tool.audio.mine.api.bean.AudioCommentsResponse
import com.tool.audio.mine.api.bean.AudioInfoResponse
import com.tool.audio.mine.api.bean.BindRequest
import com.tool.audio.mine.api.bean.DeleteAudioRequest
import com.tool.audio.mine.api.bean.DeleteCommentRequest
import com.tool.audio.mine.api.bean.DisLikeAudioRequest
import com.tool.audio.mine.api.bean.FocusAuthorRequest
import com.tool.audio.mine.api.bean.FocusListResponse
import com.tool.audio.mine.api.bean.GetAudioCommentsRequest
import com.tool.audio.mine.api.bean.GetAudioInfoRequest
import com.tool.audio.mine.api.bean.GetCodeRequest
import com.tool.audio.mine.api.bean.GetDynamicRequest
import com.tool.audio.mine.api.bean.GetFocusRequest
import com.tool.audio.mine.api.bean.GetLikeRequest
import com.tool.audio.mine.api.bean.GetUserInfoRequest
import com.tool.audio.mine.api.bean.GiveLikeRequest
import com.tool.audio.mine.api.bean.LoginRequest
import com.tool.audio.mine.api.bean.LoginResponse
import com.tool.audio.mine.api.bean.UserInfoResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Three author list calls, getDynamic, getLike and getFocus, take a page p and an author_id.
 * getDynamic and getLike answer with AudioListResponse from the home package, while getFocus
 * answers with FocusListResponse. getAudioComments returns AddCommentsDTO items, the same type
 * addComment returns for a single new comment.
 */
interface MineApi {
    // 获取验证码
    @POST("/api/v1/verify_code")
    fun getCode(@Body request: GetCodeRequest): Single<BaseResponse>

    // 登录 (手机号 or 微信)
    @POST("/api/v1/login")
    fun login(@Body request: LoginRequest): Single<LoginResponse>

    // 微信账号绑定手机号
    @POST("/api/v1/bind")
    fun binding(@Body request: BindRequest): Single<BaseResponse>

    // 作者的动态 (own pieces)
    @POST("/api/v1/user/audio")
    fun getDynamic(@Body request: GetDynamicRequest): Single<AudioListResponse>

    // 作者喜欢的音频
    @POST("/api/v1/user/like")
    fun getLike(@Body request: GetLikeRequest): Single<AudioListResponse>

    // 作者关注的作者
    @POST("/api/v1/user/follow")
    fun getFocus(@Body request: GetFocusRequest): Single<FocusListResponse>

    // 关注/取消关注作者
    @POST("/api/v1/author/follow")
    fun focusAuthor(@Body request: FocusAuthorRequest): Single<BaseResponse>

    // 删除自己的音频
    @POST("/api/v1/audio/delete")
    fun deleteAudio(@Body request: DeleteAudioRequest): Single<BaseResponse>

    // 用户信息
    @POST("/api/v1/user/info")
    fun getUserInfo(@Body request: GetUserInfoRequest): Single<UserInfoResponse>

    // 音频详情
    @POST("/api/v1/audio/info")
    fun getAudioInfo(@Body request: GetAudioInfoRequest): Single<AudioInfoResponse>

    // 评论列表
    @POST("/api/v1/comments/list")
    fun getAudioComments(@Body request: GetAudioCommentsRequest): Single<AudioCommentsResponse>

    // 不感兴趣 (same endpoint as HomeApi.disLikeAudio)
    @POST("/api/v1/audio/dislike")
    fun disLikeAudio(@Body request: DisLikeAudioRequest): Single<BaseResponse>

    // 发表评论
    @POST("/api/v1/comments/add")
    fun addComment(@Body request: AddCommentsRequest): Single<AddCommentsResponse>

    // 评论点赞/取消点赞
    @POST("/api/v1/comments/like")
    fun giveLike(@Body request: GiveLikeRequest): Single<BaseResponse>

    // 删除回复
    @POST("/api/v1/comments/delete")
    fun deleteComment(@Body request: DeleteCommentRequest): Single<BaseResponse>
}
