/*
 * Gson body for adding a child; birthDate is sent as birth_date, and gender is optional.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class AddChildRequest(
    val name: String,
    @SerializedName("birth_date") val birthDate: String,
    val gender: String? = null
)
