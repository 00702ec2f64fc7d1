/*
 * Describes one scheduled media event as Gson reads and writes it, with SerializedName mapping the
 * snake_case JSON keys onto camelCase properties.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each parameter has a default, so Kotlin also generates a no-argument constructor; daysOfWeek
 * defaults to all seven values 1 to 7 as one comma-separated string, left unparsed here.
 */
data class ScheduledEvent(
    val id: Int = 0,
    @SerializedName("event_number") val eventNumber: Int? = null,
    @SerializedName("event_name") val eventName: String = "",
    @SerializedName("event_type") val eventType: String = "story",
    @SerializedName("audio_type") val audioType: String = "uploaded",
    @SerializedName("media_type") val mediaType: String = "audio",
    @SerializedName("scheduled_time") val scheduledTime: String = "",
    @SerializedName("days_of_week") val daysOfWeek: String = "1,2,3,4,5,6,7",
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("audio_url") val audioUrl: String? = null,
    @SerializedName("audio_file") val audioFile: String? = null,
    @SerializedName("video_url") val videoUrl: String? = null,
    @SerializedName("duration_seconds") val durationSeconds: Int = 60
)
