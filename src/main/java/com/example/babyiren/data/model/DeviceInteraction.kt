/*
 * Holds one device interaction record parsed from JSON, with snake_case keys mapped to camelCase
 * properties through Gson's SerializedName.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class DeviceInteraction(
    val id: Int = 0,
    @SerializedName("pin_name") val pinName: String? = null,
    @SerializedName("audio_title") val audioTitle: String? = null,
    @SerializedName("interaction_time") val interactionTime: String? = null,
    @SerializedName("duration_played") val durationPlayed: Int? = null
)
