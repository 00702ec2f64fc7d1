/*
 * Immutable snapshot of loading, error and success state, plus one optional child and lists of
 * children and devices.
 */
package com.example.babyiren.viewmodel

import com.example.babyiren.data.model.Child
import com.example.babyiren.data.model.Device

data class ChildUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val success: Boolean = false,
    val child: Child? = null,
    val children: List<Child> = emptyList(),
    val devices: List<Device> = emptyList()
)
