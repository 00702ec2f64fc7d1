/*
 * Request body that carries an OTP code under the otp_code key.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class VerifyOtpRequest(
    @SerializedName("otp_code") val otpCode: String
)
