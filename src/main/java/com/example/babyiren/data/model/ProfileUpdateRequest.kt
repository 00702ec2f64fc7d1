/*
 * Profile edit sent through Gson with snake_case name keys; action defaults to update_info and
 * address may be omitted.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class ProfileUpdateRequest(
    val action: String = "update_info",
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    val email: String,
    val phone: String,
    val address: String? = null,
)
