/*
 * Wraps one device customization entry from a lazy list in an IrenCard and fills it with
 * DeviceCardBody.
 */
package com.example.babyiren.ui.screens.devices

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.babyiren.data.model.DeviceCustomizationData
import com.example.babyiren.ui.components.IrenCard

internal class DeviceCustomizationItem(private val customization: DeviceCustomizationData?) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        // Safe call covers both a null customization and a null device; either way nothing is
        // emitted, not even an empty card.
        val device = customization?.device
        if (device != null) {
            IrenCard {
                DeviceCardBody(device).invoke(this)
            }
        }
    }
}
