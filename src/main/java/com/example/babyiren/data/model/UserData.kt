/*
 * Gson model of a user, with first_name and last_name mapped to camelCase and absent fields
 * defaulting to zero or empty strings.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class UserData(
    val id: Int = 0,
    val email: String = "",
    @SerializedName("first_name") val firstName: String = "",
    @SerializedName("last_name") val lastName: String = ""
)
