/*
 * Declares the Retrofit interface for every backend call the app makes, grouped by area: auth,
 * availability checks, password recovery, profile, children, devices with their scheduled events
 * and pins, dashboard, subscriptions, payments, communities and the store. Every method is a
 * suspend function returning a Retrofit Response, so a non-2xx status arrives as a value the
 * caller must check rather than as an exception. Paths have no leading slash, so they resolve
 * relative to the base URL of whatever Retrofit instance builds this interface. JSON bodies go
 * through that instance's converter, while multipart endpoints send each form field as its own
 * named part.
 */
package com.example.babyiren.data.api

import com.example.babyiren.data.model.AddChildRequest
import com.example.babyiren.data.model.AddDeviceRequest
import com.example.babyiren.data.model.AddPinRequest
import com.example.babyiren.data.model.ApiResponse
import com.example.babyiren.data.model.AudioFilesResponse
import com.example.babyiren.data.model.AuthResponse
import com.example.babyiren.data.model.BatchAttachRequest
import com.example.babyiren.data.model.CartData
import com.example.babyiren.data.model.CategoryContentResponse
import com.example.babyiren.data.model.ChangePasswordRequest
import com.example.babyiren.data.model.CheckAvailabilityResponse
import com.example.babyiren.data.model.Child
import com.example.babyiren.data.model.Community
import com.example.babyiren.data.model.CommunityContentResponse
import com.example.babyiren.data.model.CommunityDetailResponse
import com.example.babyiren.data.model.CommunityEventsResponse
import com.example.babyiren.data.model.CommunityFollow
import com.example.babyiren.data.model.CommunityPinsResponse
import com.example.babyiren.data.model.DashboardData
import com.example.babyiren.data.model.Device
import com.example.babyiren.data.model.DeviceCustomizationData
import com.example.babyiren.data.model.ForgotPasswordRequest
import com.example.babyiren.data.model.LevelDetailResponse
import com.example.babyiren.data.model.LoginRequest
import com.example.babyiren.data.model.OrderItem
import com.example.babyiren.data.model.Parent
import com.example.babyiren.data.model.PaymentResponse
import com.example.babyiren.data.model.ProductItem
import com.example.babyiren.data.model.ProfileUpdateRequest
import com.example.babyiren.data.model.ResetPasswordRequest
import com.example.babyiren.data.model.SignupRequest
import com.example.babyiren.data.model.SubscriptionData
import com.example.babyiren.data.model.ToggleResponse
import com.example.babyiren.data.model.VerifyOtpRequest

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    // ========== Authentication ==========

    @POST("signup/")
    suspend fun signup(@Body request: SignupRequest): Response<AuthResponse>

    /**
     * Uses the same AuthResponse type as signup, so both calls hand back the same response shape.
     */
    @POST("login/")
    suspend fun login(@Body request: LoginRequest): Response<AuthResponse>

    // ========== Check Availability ==========

    @GET("check-email/")
    suspend fun checkEmail(@Query("email") email: String): Response<CheckAvailabilityResponse>

    /**
     * Retrofit URL-encodes query values, so characters such as + or spaces in the phone number are
     * escaped before sending.
     */
    @GET("check-phone/")
    suspend fun checkPhone(@Query("phone") phone: String): Response<CheckAvailabilityResponse>

    // ========== Password & OTP ==========

    @POST("forgot-password/")
    suspend fun forgotPassword(@Body request: ForgotPasswordRequest): Response<AuthResponse>

    /**
     * Sits under the same forgot-password/ path as forgotPassword and resetPassword, and all three
     * return AuthResponse rather than ApiResponse.
     */
    @POST("forgot-password/verify/")
    suspend fun verifyOtp(@Body request: VerifyOtpRequest): Response<AuthResponse>

    @POST("forgot-password/reset/")
    suspend fun resetPassword(@Body request: ResetPasswordRequest): Response<AuthResponse>

    // ========== Profile ==========

    @GET("profile/")
    suspend fun getProfile(): Response<Parent>

    /**
     * Shares the profile/ URL and POST method with changePassword; the two calls differ only in
     * the JSON fields their body types produce.
     */
    @POST("profile/")
    suspend fun updateProfile(@Body request: ProfileUpdateRequest): Response<ApiResponse>

    /**
     * Same URL as updateProfile, so nothing in the request line marks this as a password change;
     * only the ChangePasswordRequest fields do.
     */
    @POST("profile/")
    suspend fun changePassword(@Body request: ChangePasswordRequest): Response<ApiResponse>

    @Multipart
    @POST("profile/picture/")
    suspend fun uploadProfilePicture(@Part image: MultipartBody.Part): Response<ApiResponse>

    // ========== Children ==========

    @GET("children/")
    suspend fun getChildren(): Response<List<Child>>

    /**
     * Singular child/ path fetches one record by id, unlike the plural children/ list above.
     */
    @GET("child/{id}/")
    suspend fun getChild(@Path("id") id: Int): Response<Child>

    /**
     * Reuses AddChildRequest as the edit body, so an edit sends the same fields as adding a child.
     */
    @POST("child/{id}/edit/")
    suspend fun editChild(
        @Path("id") id: Int,
        @Body request: AddChildRequest
    ): Response<ApiResponse>

    @POST("add-child/")
    suspend fun addChild(@Body request: AddChildRequest): Response<ApiResponse>

    /**
     * Deletion is a POST to a delete/ sub-path rather than HTTP DELETE, the same pattern used for
     * devices, events, pins and orders here.
     */
    @POST("child/{id}/delete/")
    suspend fun deleteChild(@Path("id") id: Int): Response<ApiResponse>

    // ========== Devices ==========

    @GET("devices/")
    suspend fun getDevices(): Response<List<Device>>

    @GET("device/{id}/")
    suspend fun getDevice(@Path("id") id: Int): Response<Device>

    @POST("add-device/")
    suspend fun addDevice(@Body request: AddDeviceRequest): Response<ApiResponse>

    /**
     * Reuses AddDeviceRequest as the edit body, mirroring editChild.
     */
    @POST("device/{id}/edit/")
    suspend fun editDevice(
        @Path("id") id: Int,
        @Body request: AddDeviceRequest
    ): Response<ApiResponse>

    @POST("device/{id}/delete/")
    suspend fun deleteDevice(@Path("id") id: Int): Response<ApiResponse>

    @POST("device/{id}/unassign/")
    suspend fun unassignDevice(@Path("id") id: Int): Response<ApiResponse>

    /**
     * The only endpoint here that returns ToggleResponse; toggleEventStatus returns ApiResponse
     * instead.
     */
    @POST("device/{id}/toggle-status/")
    suspend fun toggleDeviceStatus(@Path("id") id: Int): Response<ToggleResponse>

    // ========== Device Events ==========

    @Multipart
    @POST("device/{id}/event/create/")
    suspend fun createEvent(
        @Path("id") deviceId: Int,
        @Part("event_name") eventName: RequestBody,
        @Part("event_type") eventType: RequestBody,
        @Part("scheduled_time") scheduledTime: RequestBody,
        @Part("days_of_week_hidden") daysOfWeek: RequestBody,
        @Part("audio_type") audioType: RequestBody,
        @Part("media_type") mediaType: RequestBody,
        @Part audioFile: MultipartBody.Part?,
        @Part videoFile: MultipartBody.Part?
    ): Response<ApiResponse>

    @Multipart
    @POST("device/{deviceId}/event/{eventId}/edit/")
    suspend fun editEvent(
        @Path("deviceId") deviceId: Int,
        @Path("eventId") eventId: Int,
        @Part("event_name") eventName: RequestBody,
        @Part("event_type") eventType: RequestBody,
        @Part("scheduled_time") scheduledTime: RequestBody,
        @Part("days_of_week_hidden") daysOfWeek: RequestBody,
        @Part("audio_type") audioType: RequestBody,
        @Part("media_type") mediaType: RequestBody,
        @Part audioFile: MultipartBody.Part?,
        @Part videoFile: MultipartBody.Part?
    ): Response<ApiResponse>

    @POST("device/{id}/delete-event/")
    suspend fun deleteEvent(
        @Path("id") deviceId: Int,
        @Body body: Map<String, Int>
    ): Response<ApiResponse>

    /**
     * Like deleteEvent, the event id travels in the map body and only the device id is in the
     * path.
     */
    @POST("device/{id}/toggle-event-status/")
    suspend fun toggleEventStatus(
        @Path("id") deviceId: Int,
        @Body body: Map<String, Int>
    ): Response<ApiResponse>

    @POST("device/{id}/event/{eventId}/run/")
    suspend fun runEvent(
        @Path("id") deviceId: Int,
        @Path("eventId") eventId: Int
    ): Response<ApiResponse>

    // ========== Device Customization ==========

    @GET("device/{id}/customize/")
    suspend fun getDeviceCustomization(@Path("id") id: Int): Response<DeviceCustomizationData>

    /**
     * POSTs to the same customize/ URL that getDeviceCustomization reads with GET.
     */
    @POST("device/{id}/customize/")
    suspend fun addPin(
        @Path("id") id: Int,
        @Body request: AddPinRequest
    ): Response<ApiResponse>

    /**
     * The pin is named in the map body; only the device id is in the path.
     */
    @POST("device/{id}/delete-pin/")
    suspend fun deletePin(
        @Path("id") id: Int,
        @Body body: Map<String, Int>
    ): Response<ApiResponse>

    /**
     * Every text part is non-null, so youtube_url, duration_seconds and the rest are sent on each
     * call whatever content_source says; only the two file parts can be left out by passing null.
     */
    @Multipart
    @POST("pin/{id}/add-audio/")
    suspend fun addAudioContent(
        @Path("id") pinId: Int,
        @Part("title") title: RequestBody,
        @Part("media_type") mediaType: RequestBody,
        @Part("content_source") contentSource: RequestBody,
        @Part("content_type") contentType: RequestBody,
        @Part("duration_seconds") durationSeconds: RequestBody,
        @Part("youtube_url") youtubeUrl: RequestBody,
        @Part audioFile: MultipartBody.Part?,
        @Part videoFile: MultipartBody.Part?
    ): Response<ApiResponse>

    /**
     * Keyed by pin id rather than device id, so callers need a pin id from the customization data
     * first.
     */
    @GET("pin/{id}/audio-files/")
    suspend fun getPinAudioFiles(@Path("id") pinId: Int): Response<AudioFilesResponse>

    // ========== Dashboard & Subscriptions ==========

    @GET("dashboard/")
    suspend fun getDashboard(): Response<DashboardData>

    @GET("subscriptions/")
    suspend fun getSubscriptions(): Response<SubscriptionData>

    /**
     * Posts to the same subscriptions/ URL that getSubscriptions reads; String is final, so the
     * map needs no wildcard suppression.
     */
    @POST("subscriptions/")
    suspend fun updatePreferredPeriod(@Body body: Map<String, String>): Response<ApiResponse>

    // ========== Payments ==========

    @POST("pay/invoice/")
    suspend fun payInvoice(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<PaymentResponse>

    // ========== Communities ==========

    @GET("community/discover/")
    suspend fun discoverCommunities(
        @Query("search") search: String? = null,
        @Query("type") type: String? = null,
        @Query("page") page: Int = 1
    ): Response<List<Community>>

    @GET("community/browse/")
    suspend fun browseApprovedCommunities(): Response<List<Community>>

    /**
     * The response is a map of string keys to follow lists, so the grouping keys come from the
     * server's JSON rather than from a fixed type.
     */
    @GET("community/my-communities/")
    suspend fun getMyCommunities(): Response<Map<String, List<CommunityFollow>>>

    /**
     * Following uses GET, so the request has no body and the community is identified only by the
     * path id; unfollowCommunity works the same way.
     */
    @GET("community/follow/{id}/")
    suspend fun followCommunity(@Path("id") id: Int): Response<ApiResponse>

    @GET("community/unfollow/{id}/")
    suspend fun unfollowCommunity(@Path("id") id: Int): Response<ApiResponse>

    @GET("community/detail/{id}/")
    suspend fun getCommunityDetail(@Path("id") id: Int): Response<CommunityDetailResponse>

    @GET("community/category/{id}/content/")
    suspend fun getCategoryContent(@Path("id") categoryId: Int): Response<CategoryContentResponse>

    /**
     * Both ids go in the path, so a level is always fetched in the context of its community.
     */
    @GET("community/{communityId}/level/{levelId}/")
    suspend fun getLevelDetail(
        @Path("communityId") communityId: Int,
        @Path("levelId") levelId: Int
    ): Response<LevelDetailResponse>

    @GET("community/content/")
    suspend fun getAvailableCommunityContent(): Response<CommunityContentResponse>

    @POST("community/attach-batch/")
    suspend fun batchAttach(@Body request: BatchAttachRequest): Response<ApiResponse>

    /**
     * Retrofit drops null query parameters, so calling with the default sends community/pins/ with
     * no part_id at all.
     */
    @GET("community/pins/")
    suspend fun getCommunityPins(@Query("part_id") partId: Int? = null): Response<CommunityPinsResponse>

    /**
     * Same optional part_id handling as getCommunityPins.
     */
    @GET("community/events/")
    suspend fun getCommunityEvents(@Query("part_id") partId: Int? = null): Response<CommunityEventsResponse>

    // ========== Store ==========

    @GET("store/products/")
    suspend fun getProducts(@Query("currency") currency: String? = null): Response<List<ProductItem>>

    /**
     * As with the other store calls, a null currency is left out of the query string.
     */
    @GET("store/product/{id}/")
    suspend fun getProductDetail(@Path("id") id: Int, @Query("currency") currency: String? = null): Response<ProductItem>

    @GET("store/orders/")
    suspend fun getOrders(@Query("currency") currency: String? = null): Response<List<OrderItem>>

    @POST("store/order/{id}/delete/")
    suspend fun deleteOrder(@Path("id") orderId: Int): Response<ApiResponse>

    @POST("store/order/{id}/feedback/")
    suspend fun submitFeedback(@Path("id") orderId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Response<ApiResponse>

    @GET("store/cart/")
    suspend fun getCart(@Query("currency") currency: String? = null): Response<CartData>

    /**
     * Same wildcard suppression as submitFeedback, so any JSON-serializable values can go in the
     * map.
     */
    @POST("store/cart/")
    suspend fun updateCart(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<ApiResponse>

    /**
     * Sends a POST with no body and returns the same PaymentResponse type as payInvoice.
     */
    @POST("store/checkout/")
    suspend fun checkout(): Response<PaymentResponse>
}
