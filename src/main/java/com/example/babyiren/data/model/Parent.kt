/*
 * Carries a parent's profile as Gson decodes it, and every text field is nullable, so a key absent
 * from the JSON is left null.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so a missing id or children_count decodes as 0.
 */
data class Parent(
    val id: Int = 0,
    @SerializedName("phone_number") val phoneNumber: String? = null,
    val address: String? = null,
    @SerializedName("profile_picture") val profilePicture: String? = null,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    val email: String? = null,
    @SerializedName("children_count") val childrenCount: Int = 0
)
