/*
 * Gson model of a toggle reply, with is_active read into isActive and defaulting to false.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class ToggleResponse(
    val success: Boolean = false,
    val message: String? = null,
    @SerializedName("is_active") val isActive: Boolean = false
)
