/*
 * Adds a bearer token and a JSON Accept header to each outgoing OkHttp request, reading the token
 * from TokenManager. If the server answers 401 to a request that carried a token, it calls clear
 * on TokenManager.
 */
package com.example.babyiren.data.api

import com.example.babyiren.data.local.TokenManager

import javax.inject.Inject

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor @Inject constructor(
    private val tokenManager: TokenManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Interceptors run synchronously, so runBlocking holds this OkHttp thread until the flow
        // emits its first value.
        val token = runBlocking { tokenManager.token.first() }

        val builder = chain.request().newBuilder()
        if (!token.isNullOrEmpty()) {
            builder.addHeader("Authorization", "Bearer $token")
        }
        builder.addHeader("Accept", "application/json")

        val response = chain.proceed(builder.build())

        // Token expired or invalid - clear auth data
        if (response.code == 401 && !token.isNullOrEmpty()) {
            runBlocking { tokenManager.clear() }
        }

        return response
    }
}
