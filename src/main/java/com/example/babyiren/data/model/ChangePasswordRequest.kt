/*
 * Request body for a password change; Gson writes the action tag and all three password fields
 * under snake_case JSON keys.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class ChangePasswordRequest(
    val action: String = "change_password",
    @SerializedName("current_password") val currentPassword: String,
    @SerializedName("new_password") val newPassword: String,
    @SerializedName("confirm_password") val confirmPassword: String
)
