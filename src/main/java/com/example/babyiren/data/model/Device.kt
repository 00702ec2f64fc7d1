/*
 * Describes one device as Gson decodes it. Its child can arrive as a nested object, as separate id
 * and name fields, or both.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

/**
 * When JSON omits these values, a device counts as active but offline, with status "disconnected".
 * Timestamps stay raw strings.
 */
data class Device(
    val id: Int = 0,
    @SerializedName("device_name") val deviceName: String = "",
    @SerializedName("device_id") val deviceId: String = "",
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("is_online") val isOnline: Boolean = false,
    @SerializedName("status") val status: String = "disconnected",
    val child: Child? = null,
    @SerializedName("child_id") val childId: Int? = null,
    @SerializedName("child_name") val childName: String? = null,
    @SerializedName("last_sync") val lastSync: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
