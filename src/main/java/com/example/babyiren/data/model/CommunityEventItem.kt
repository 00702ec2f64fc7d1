/*
 * Community event from JSON; a missing name or time reads as null, and the current-part flag as
 * false.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class CommunityEventItem(
    val id: Int = 0,
    @SerializedName("event_name") val eventName: String? = null,
    @SerializedName("scheduled_time") val scheduledTime: String? = null,
    @SerializedName("attached_to_current_part") val attachedToCurrentPart: Boolean = false
)
