/*
 * Draws the body of one device card: a decorative device icon, a text column with the device's
 * name, its id in monospace and an optional child line, and a status badge at the end of the row.
 * The only state read is the Device given to the constructor, so the output changes only with that
 * object.
 */
package com.example.babyiren.ui.screens.devices

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.babyiren.data.model.Device
import com.example.babyiren.ui.components.StatusBadge
import com.example.babyiren.ui.theme.errorRed
import com.example.babyiren.ui.theme.successGreen
import com.example.babyiren.ui.theme.teal500
import com.example.babyiren.ui.theme.textMuted
import com.example.babyiren.ui.theme.textSecondary

internal class DeviceCardBody(private val device: Device) {
    @Composable
    fun invoke(scope: ColumnScope) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Devices, contentDescription = null, modifier = Modifier.size(36.dp), tint = teal500)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives this column all row width left after the 36dp icon and 12dp spacer,
            // which pushes the status badge against the row's end edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(device.deviceName, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                Text(device.deviceId, color = textMuted, style = MaterialTheme.typography.bodyMedium.copy(fontFamily = FontFamily.Monospace))
                // Copying the property into a local lets the null check smart-cast it; when
                // childName is null, the column shows only name and id.
                val childName = device.childName
                if (childName != null) {
                    Text("Child: $childName", color = textSecondary, style = MaterialTheme.typography.bodySmall)
                }
            }
            // isActive picks both label and colour together: true gives "Active" in successGreen,
            // false gives "Inactive" in errorRed.
            StatusBadge(
                text = if (device.isActive) "Active" else "Inactive",
                color = if (device.isActive) successGreen else errorRed
            )
        }
    }
}
