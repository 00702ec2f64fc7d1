/*
 * Gson-decoded reply with a success flag and the audio items read from the audio_files key.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class AudioFilesResponse(
    val success: Boolean = false,
    @SerializedName("audio_files") val audioFiles: List<AudioContent> = emptyList()
)
