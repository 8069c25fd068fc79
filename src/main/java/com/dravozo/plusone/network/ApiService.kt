/*
 * Declares the app's HTTP endpoints for Retrofit: each suspend method maps to one server path, and
 * Retrofit builds the request from the annotated arguments and converts the response. Calls to the
 * app's own server return a nullable ResultBean wrapper whose data type varies per endpoint. The
 * two WeChat lookups instead take a full URL through @Url and return the raw WeChat bean. Kotlin
 * default arguments fill the paging and status values a caller leaves out, so getDays asks for
 * offset 0, page size 10 and DaoStatus.DEFAULT.value unless told otherwise.
 */
package com.dravozo.plusone.network

import com.dravozo.plusone.common.DaoStatus
import com.dravozo.plusone.database.data.CategoryEntity
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Every method is suspend, so it must be called from a coroutine or another suspend function. The
 * declared return types are nullable, so callers have to handle a null wrapper as well as a null
 * data field. getCategories pages by startTime, whose default System.currentTimeMillis() is
 * evaluated again on each call that omits it, while getDays pages by offset. requestOrder is
 * form-encoded, so its fields travel in the body as key/value pairs, and the optional name, phone
 * and address default to null.
 */
interface ApiService {

    /**
     * The day and category inserts send the whole object as the request body. The delete and
     * collect endpoints below are POSTs too, but they carry userId and the id only as query
     * parameters.
     */
    @POST("/day/insertDay")
    suspend fun insertDay(
        @Body day: DayBean
    ): ResultBean<Boolean?>?

    @POST("/day/insertCategory")
    suspend fun insertCategory(
        @Body category: CategoryEntity
    ): ResultBean<Boolean?>?

    /**
     * 获取日程
     *
     * @param userId    用户id
     * @param offset    偏移量
     * @param pageSize  分页大小
     * @param status    状态
     * @return
     */
    @GET("/day/getDays")
    suspend fun getDays(
        @Query("userId") userId: String?,
        @Query("offset") offset: Long = 0,
        @Query("pageSize") pageSize: Int = 10,
        @Query("status") status: Int = DaoStatus.DEFAULT.value
    ): ResultBean<List<DayBean>>?

    @GET("/day/getCategories")
    suspend fun getCategories(
        @Query("userId") userId: String?,
        @Query("startTime") startTime: Long = System.currentTimeMillis(),
        @Query("pageSize") pageSize: Int = 10,
        @Query("status") status: Int = DaoStatus.DEFAULT.value
    ): ResultBean<List<CategoryEntity>?>?

    @POST("/day/deleteDay")
    suspend fun deleteDay(
        @Query("userId") userId: String?,
        @Query("dayId") dayId: String
    ): ResultBean<Boolean?>?

    @POST("/day/deleteCategory")
    suspend fun deleteCategory(
        @Query("userId") userId: String?,
        @Query("categoryId") categoryId: String
    ): ResultBean<Boolean?>?

    @POST("/day/collectDay")
    suspend fun collectDay(
        @Query("userId") userId: String?,
        @Query("dayId") dayId: String
    ): ResultBean<Boolean?>?

    /**
     * 登录
     *
     * @return
     */
    @POST("/user/login")
    suspend fun login(@Body body: LoginReq?): ResultBean<UserInfoBean?>?

    @POST("/user/edit")
    suspend fun edit(
        @Body userInfoBean: UserInfoBean
    ): ResultBean<UserInfoBean?>?

    /**
     * 获取用户信息
     *
     * @param userId
     * @return
     */
    @GET("/user/userInfo")
    suspend fun getUserInfo(@Query("userId") userId: String?): ResultBean<UserInfoBean?>?

    /**
     * 获取价格信息
     *
     * @return
     */
    @GET("/pay/queryPrice")
    suspend fun getPrice(): ResultBean<PriceBean?>?

    /**
     * 请求支付订单信息
     *
     * @param userId
     * @param payDevice
     * @param channel
     * @param payType
     * @param name
     * @param phone
     * @param address
     * @return
     */
    @POST("/pay/requestOrder")
    @FormUrlEncoded
    suspend fun requestOrder(
        @Field("userId") userId: String?,
        @Field("payDevice") payDevice: String?,
        @Field("channel") channel: String?,
        @Field("payType") payType: Int,
        @Field("name") name: String? = null,
        @Field("phone") phone: String? = null,
        @Field("address") address: String? = null
    ): ResultBean<RequestOrderBean?>?

    /**
     * 查询支付结果
     *
     * @param paySysTradeNo
     * @return
     */
    @GET("/pay/queryOrder")
    suspend fun queryOrder(@Query("paySysTradeNo") paySysTradeNo: String): ResultBean<Boolean?>?

    /**
     * 获取七牛配置
     *
     * @return
     */
    @GET("/config/qiniu")
    suspend fun getQiNiuConfig(): ResultBean<String?>?

    /**
     * 获取微信OpenID
     *
     * @param url
     * @return
     */
    @GET
    suspend fun getWechatAppId(@Url url: String?): WechatLoginBean?

    /**
     * 获取微信用户信息
     *
     * @param url
     * @return
     */
    @GET
    suspend fun getWechatUserInfo(@Url url: String?): WechatUserInfoBean?
}
