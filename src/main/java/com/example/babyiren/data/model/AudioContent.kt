/*
 * Gson model of an audio item whose URL, file, YouTube and text fields are nullable, while every
 * other field has a fixed default.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin emits a no-argument constructor, so Gson leaves
 * omitted keys at values such as 30 seconds.
 */
data class AudioContent(
    val id: Int = 0,
    val title: String = "",
    @SerializedName("audio_type") val audioType: String = "uploaded",
    @SerializedName("audio_url") val audioUrl: String? = null,
    @SerializedName("audio_file") val audioFile: String? = null,
    @SerializedName("media_type") val mediaType: String = "audio",
    @SerializedName("youtube_url") val youtubeUrl: String? = null,
    @SerializedName("text_content") val textContent: String? = null,
    @SerializedName("duration_seconds") val durationSeconds: Int = 30,
    @SerializedName("is_active") val isActive: Boolean = true
)
