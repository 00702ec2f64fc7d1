/*
 * Gson model for one pin, mapping snake_case JSON keys; the title and child name may be null.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class CommunityPinItem(
    val id: Int = 0,
    val title: String? = null,
    @SerializedName("child_name") val childName: String? = null,
    @SerializedName("attached_to_current_part") val attachedToCurrentPart: Boolean = false
)
