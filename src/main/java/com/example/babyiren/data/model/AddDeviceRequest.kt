/*
 * Gson body where only deviceId is required; childId may be null, and deviceName defaults to Baby
 * IREN.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class AddDeviceRequest(
    @SerializedName("child_id") val childId: Int? = null,
    @SerializedName("device_name") val deviceName: String = "Baby IREN",
    @SerializedName("device_id") val deviceId: String
)
