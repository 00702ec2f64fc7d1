/*
 * Holds one pin's settings as read from JSON by Gson, with SerializedName mapping snake_case keys
 * such as pin_number onto these properties.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and any key missing from
 * the JSON keeps its default.
 */
data class PinAssignment(
    val id: Int = 0,
    @SerializedName("pin_number") val pinNumber: Int = 0,
    @SerializedName("pin_name") val pinName: String = "",
    val description: String? = null,
    @SerializedName("content_type") val contentType: String = "uploaded",
    @SerializedName("media_type") val mediaType: String = "audio",
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("audio_file_count") val audioFileCount: Int = 0,
    @SerializedName("has_audio") val hasAudio: Boolean = false,
    @SerializedName("audio_url") val audioUrl: String? = null,
    @SerializedName("video_url") val videoUrl: String? = null,
)
