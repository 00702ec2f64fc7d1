/*
 * Gson maps the JSON string "standard" to STANDARD and back.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

/**
 * The kind of device, as the API names it in device_type.
 */
enum class DeviceType {
    @SerializedName("standard") STANDARD
}
