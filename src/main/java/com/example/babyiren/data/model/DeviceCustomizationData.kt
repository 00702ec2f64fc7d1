/*
 * Bundles a device with its type, pin assignments and scheduled events so they can be customised
 * together.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

/**
 * A missing device type falls back to STANDARD, and missing lists become empty.
 */
data class DeviceCustomizationData(
    val device: Device? = null,
    @SerializedName("device_type") val deviceType: DeviceType = DeviceType.STANDARD,
    @SerializedName("pin_assignments") val pinAssignments: List<PinAssignment> = emptyList(),
    @SerializedName("scheduled_events") val scheduledEvents: List<ScheduledEvent> = emptyList()
)
