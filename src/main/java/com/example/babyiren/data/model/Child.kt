/*
 * Child record from JSON; snake_case keys map to camelCase fields, and age, gender and creation
 * time may be null.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class Child(
    val id: Int = 0,
    val name: String = "",
    @SerializedName("birth_date") val birthDate: String = "",
    val age: Int? = null,
    val gender: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
