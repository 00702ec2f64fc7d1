/*
 * Gson body whose action defaults to add_pin; the pin number and pin name are required, and
 * description is optional.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class AddPinRequest(
    val action: String = "add_pin",
    @SerializedName("pin_number") val pinNumber: Int,
    @SerializedName("pin_name") val pinName: String,
    val description: String? = null
)
