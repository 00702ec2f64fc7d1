/*
 * Holds what device screens show: a load, error and success status, a device list and one device,
 * children, customization and audio files.
 */
package com.example.babyiren.viewmodel

import com.example.babyiren.data.model.AudioContent
import com.example.babyiren.data.model.Child
import com.example.babyiren.data.model.Device
import com.example.babyiren.data.model.DeviceCustomizationData

/**
 * By default nothing is loading, lists are empty and single values are null.
 */
data class DeviceUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val success: Boolean = false,
    val devices: List<Device> = emptyList(),
    val device: Device? = null,
    val children: List<Child> = emptyList(),
    val customization: DeviceCustomizationData? = null,
    val audioFiles: List<AudioContent> = emptyList()
)
