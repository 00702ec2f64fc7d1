/*
 * Carries sign-up fields for Gson, mapping snake_case JSON keys via SerializedName.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only countryCode and address have defaults; nothing here checks that confirmPassword matches
 * password.
 */
data class SignupRequest(
    @SerializedName("first_name")  val firstName: String,
    @SerializedName("last_name")   val lastName: String,
    val email: String,
    val password: String,
    @SerializedName("confirm_password") val confirmPassword: String,
    @SerializedName("country_code") val countryCode: String = "+255",
    @SerializedName("phone_number") val phoneNumber: String,
    val address: String = ""
)
