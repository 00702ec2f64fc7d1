/*
 * Wraps every API call of the app in a Result through call, which turns the HTTP status and any
 * thrown exception into a success or a failure with a readable message. Login and signup also
 * store the returned tokens and user name through the token manager, and isSessionValid reads that
 * token back later. Upload methods turn text fields into plain-text parts and content Uris into
 * file parts read through the app's content resolver. Most other methods pass straight through to
 * the API service, some with small map bodies.
 */
package com.example.babyiren.data.repository

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.example.babyiren.data.api.ApiService
import com.example.babyiren.data.local.TokenManager
import com.example.babyiren.data.model.AddChildRequest
import com.example.babyiren.data.model.AddDeviceRequest
import com.example.babyiren.data.model.AddPinRequest
import com.example.babyiren.data.model.AuthResponse
import com.example.babyiren.data.model.BatchAttachRequest
import com.example.babyiren.data.model.ChangePasswordRequest
import com.example.babyiren.data.model.ForgotPasswordRequest
import com.example.babyiren.data.model.LoginRequest
import com.example.babyiren.data.model.ProfileUpdateRequest
import com.example.babyiren.data.model.ResetPasswordRequest
import com.example.babyiren.data.model.SignupRequest
import com.example.babyiren.data.model.VerifyOtpRequest
import com.google.gson.JsonParser
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

/**
 * Every call returns Result: a 2xx body is a success, a 401 a failure whose message says the
 * session expired, any other code a failure with the server's message, and an exception a failure.
 */
class Repository @Inject constructor(
    val api: ApiService,
    private val tokenManager: TokenManager,
    @ApplicationContext private val context: Context
) {

    /**
     * request is a suspend lambda, so building and sending the request both happen inside the try.
     * An exception from the call, or from reading the error body, becomes a failure.
     */
    internal suspend fun <T> call(request: suspend () -> Response<T>): Result<T> = try {
        val response = request()
        val body = response.body()
        when {
            // A 2xx response with a null body does not match this branch. For example, a 204 with
            // no error body ends as "Request failed (204)".
            response.isSuccessful && body != null -> Result.success(body)
            // 401 is checked before the error body is read, so the server's own message is never
            // shown for it.
            response.code() == 401 -> Result.failure(Exception("Session expired. Please log in again."))
            else -> Result.failure(Exception(errorMessage(response.errorBody()?.string()) ?: "Request failed (${response.code()})"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    // The server's own words: message, error, or the first of the field errors.
    private fun errorMessage(json: String?): String? = try {
        // A null, non-JSON or non-object body makes the parse or asJsonObject throw. The catch
        // then returns null, and call falls back to the status code.
        val obj = JsonParser.parseString(json ?: "").asJsonObject
        // Example: {"errors":{"email":["taken"]}} has no message or error field, so the first
        // field's first entry, "taken", is used. Non-primitive message or error values are
        // skipped.
        obj.get("message")?.takeIf { it.isJsonPrimitive }?.asString
            ?: obj.get("error")?.takeIf { it.isJsonPrimitive }?.asString
            ?: obj.getAsJsonObject("errors")?.entrySet()?.firstOrNull()?.value?.let { v ->
                if (v.isJsonArray) v.asJsonArray.firstOrNull()?.asString else v.asString
            }
    } catch (e: Exception) {
        null
    }

    /**
     * Multipart text fields are sent as text/plain parts.
     */
    private fun text(value: String): RequestBody = value.toRequestBody("text/plain".toMediaTypeOrNull())

    // Reads a picked file (a content Uri) into a multipart part under the given field name.
    private fun filePart(name: String, uri: Uri?): MultipartBody.Part? {
        // A null Uri, or a stream that cannot be opened, yields a null part instead of throwing.
        if (uri == null) return null
        val resolver = context.contentResolver
        // The whole file is read into memory before the upload starts.
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return null
        // The name falls back from the provider's display name, to the Uri's last path segment, to
        // the field name. For example, a Uri ending in segment 42 with no display name is sent as
        // 42.
        val fileName = try {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Exception) {
            null
        } ?: uri.lastPathSegment ?: name
        // The media type comes from the resolver. If the resolver returns none, the part carries
        // no content type.
        return MultipartBody.Part.createFormData(name, fileName, bytes.toRequestBody(resolver.getType(uri)?.toMediaTypeOrNull()))
    }

    // ========== Session ==========

    suspend fun isSessionValid(): Boolean = !tokenManager.token.first().isNullOrEmpty()

    suspend fun clearSession() = tokenManager.clear()

    /**
     * Without a token nothing is stored. A missing refresh token is saved as empty text. The
     * display name is trimmed, so a blank last name leaves just the first name.
     */
    private suspend fun saveSession(auth: AuthResponse) {
        val token = auth.token ?: return
        tokenManager.saveTokens(token, auth.refresh ?: "")
        auth.user?.let { tokenManager.saveUserInfo(it.email, "${it.firstName} ${it.lastName}".trim()) }
    }

    // ========== Authentication ==========

    suspend fun login(email: String, password: String) =
        call { api.login(LoginRequest(email, password)) }.onSuccess { saveSession(it) }

    /**
     * As with login, a successful signup stores the session before the Result is returned to the
     * caller.
     */
    suspend fun signup(request: SignupRequest) = call { api.signup(request) }.onSuccess { saveSession(it) }

    suspend fun checkEmail(email: String) = call { api.checkEmail(email) }

    suspend fun checkPhone(phone: String) = call { api.checkPhone(phone) }

    suspend fun forgotPassword(email: String) = call { api.forgotPassword(ForgotPasswordRequest(email)) }

    suspend fun verifyOtp(code: String) = call { api.verifyOtp(VerifyOtpRequest(code)) }

    suspend fun resetPassword(password: String, confirm: String) =
        call { api.resetPassword(ResetPasswordRequest(password, confirm)) }

    // ========== Profile ==========

    suspend fun getProfile() = call { api.getProfile() }

    suspend fun updateProfile(request: ProfileUpdateRequest) = call { api.updateProfile(request) }

    suspend fun changePassword(request: ChangePasswordRequest) = call { api.changePassword(request) }

    /**
     * If the Uri cannot be read, !! throws a NullPointerException inside call, so the caller gets
     * a failure rather than a crash.
     */
    suspend fun uploadProfilePicture(uri: Uri) = call { api.uploadProfilePicture(filePart("profile_picture", uri)!!) }

    // ========== Children ==========

    suspend fun getChildren() = call { api.getChildren() }

    suspend fun getChild(id: Int) = call { api.getChild(id) }

    suspend fun addChild(request: AddChildRequest) = call { api.addChild(request) }

    suspend fun editChild(id: Int, request: AddChildRequest) = call { api.editChild(id, request) }

    suspend fun deleteChild(id: Int) = call { api.deleteChild(id) }

    // ========== Devices ==========

    suspend fun getDevices() = call { api.getDevices() }

    suspend fun getDevice(id: Int) = call { api.getDevice(id) }

    suspend fun addDevice(request: AddDeviceRequest) = call { api.addDevice(request) }

    suspend fun editDevice(id: Int, request: AddDeviceRequest) = call { api.editDevice(id, request) }

    suspend fun deleteDevice(id: Int) = call { api.deleteDevice(id) }

    suspend fun unassignDevice(id: Int) = call { api.unassignDevice(id) }

    suspend fun getDeviceCustomization(id: Int) = call { api.getDeviceCustomization(id) }

    suspend fun addPin(deviceId: Int, request: AddPinRequest) = call { api.addPin(deviceId, request) }

    suspend fun addAudioContent(
        pinId: Int, title: String, mediaType: String, contentSource: String, contentType: String,
        durationSeconds: Int, youtubeUrl: String?, audioUri: Uri?, videoUri: Uri?
    ) = call {
        // A missing youtubeUrl is sent as an empty text part, while missing files become null
        // parts. The duration is sent as its decimal string, for example 90 as "90".
        api.addAudioContent(
            pinId, text(title), text(mediaType), text(contentSource), text(contentType),
            text(durationSeconds.toString()), text(youtubeUrl ?: ""),
            filePart("audio_file", audioUri), filePart("video_file", videoUri)
        )
    }

    // ========== Device Events ==========

    suspend fun createEvent(
        deviceId: Int, eventName: String, eventType: String, scheduledTime: String, daysOfWeek: String,
        audioType: String, mediaType: String, audioUri: Uri?, videoUri: Uri?
    ) = call {
        // The parts are built in the same order as editEvent's; edit only adds the event id.
        api.createEvent(
            deviceId, text(eventName), text(eventType), text(scheduledTime), text(daysOfWeek),
            text(audioType), text(mediaType), filePart("audio_file", audioUri), filePart("video_file", videoUri)
        )
    }

    suspend fun editEvent(
        deviceId: Int, eventId: Int, eventName: String, eventType: String, scheduledTime: String,
        daysOfWeek: String, audioType: String, mediaType: String, audioUri: Uri?, videoUri: Uri?
    ) = call {
        api.editEvent(
            deviceId, eventId, text(eventName), text(eventType), text(scheduledTime), text(daysOfWeek),
            text(audioType), text(mediaType), filePart("audio_file", audioUri), filePart("video_file", videoUri)
        )
    }

    /**
     * The event id goes in a map body keyed event_id, as it does for toggleEventStatus below.
     */
    suspend fun deleteEvent(deviceId: Int, eventId: Int) = call { api.deleteEvent(deviceId, mapOf("event_id" to eventId)) }

    suspend fun toggleEventStatus(deviceId: Int, eventId: Int) =
        call { api.toggleEventStatus(deviceId, mapOf("event_id" to eventId)) }

    /**
     * Unlike delete and toggle, run passes the event id as a direct argument, not in a map body.
     */
    suspend fun runEvent(deviceId: Int, eventId: Int) = call { api.runEvent(deviceId, eventId) }

    // ========== Dashboard, subscriptions & payments ==========

    suspend fun getDashboard() = call { api.getDashboard() }

    suspend fun getSubscriptions() = call { api.getSubscriptions() }

    /**
     * The period is sent as a one-entry map body keyed preferred_period.
     */
    suspend fun updatePreferredPeriod(period: String) = call { api.updatePreferredPeriod(mapOf("preferred_period" to period)) }

    suspend fun payInvoice(invoiceId: Int) = call { api.payInvoice(mapOf("invoice_id" to invoiceId)) }

    /**
     * This uses the same service method as payInvoice, with the body keyed order_id instead of
     * invoice_id.
     */
    suspend fun payOrder(orderId: Int) = call { api.payInvoice(mapOf("order_id" to orderId)) }

    // ========== Communities ==========

    suspend fun discoverCommunities(search: String?, type: String?, page: Int) =
        call { api.discoverCommunities(search, type, page) }

    suspend fun browseApprovedCommunities() = call { api.browseApprovedCommunities() }

    suspend fun getMyCommunities() = call { api.getMyCommunities() }

    suspend fun followCommunity(id: Int) = call { api.followCommunity(id) }

    suspend fun unfollowCommunity(id: Int) = call { api.unfollowCommunity(id) }

    suspend fun getCommunityDetail(id: Int) = call { api.getCommunityDetail(id) }

    suspend fun getCategoryContent(categoryId: Int) = call { api.getCategoryContent(categoryId) }

    suspend fun getLevelDetail(communityId: Int, levelId: Int) = call { api.getLevelDetail(communityId, levelId) }

    suspend fun getAvailableCommunityContent() = call { api.getAvailableCommunityContent() }

    suspend fun batchAttach(request: BatchAttachRequest) = call { api.batchAttach(request) }

    suspend fun getCommunityPins(partId: Int?) = call { api.getCommunityPins(partId) }

    suspend fun getCommunityEvents(partId: Int?) = call { api.getCommunityEvents(partId) }

    // ========== Store ==========

    suspend fun getProducts(currency: String?) = call { api.getProducts(currency) }

    suspend fun getProductDetail(id: Int, currency: String?) = call { api.getProductDetail(id, currency) }

    suspend fun getOrders() = call { api.getOrders() }

    suspend fun deleteOrder(orderId: Int) = call { api.deleteOrder(orderId) }

    /**
     * The map body holds mixed values, so Gson writes the rating as a number and the comment as a
     * string.
     */
    suspend fun submitFeedback(orderId: Int, rating: Int, comment: String) =
        call { api.submitFeedback(orderId, mapOf("rating" to rating, "comment" to comment)) }

    suspend fun getCart() = call { api.getCart() }

    /**
     * Adding goes through the general cart update method, with action "add" and the product id in
     * the body.
     */
    suspend fun addToCart(productId: Int) = call { api.updateCart(mapOf("action" to "add", "product_id" to productId)) }

    suspend fun checkout() = call { api.checkout() }
}
