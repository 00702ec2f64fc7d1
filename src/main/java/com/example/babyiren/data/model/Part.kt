/*
 * Describes one content item with optional audio and video file references, an audio URL, and the
 * community, level and category names it belongs to, decoded by Gson from snake_case keys.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

/**
 * Title is the only non-null text field, and every other string may be null.
 */
data class Part(
    val id: Int = 0,
    val title: String = "",
    val description: String? = null,
    @SerializedName("audio_file") val audioFile: String? = null,
    @SerializedName("video_file") val videoFile: String? = null,
    @SerializedName("community_name") val communityName: String? = null,
    @SerializedName("level_name") val levelName: String? = null,
    @SerializedName("category_name") val categoryName: String? = null,
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("audio_url") val audioUrl: String? = null
)
