/*
 * Renders one device as a tappable card in the device-management list. ManageDeviceItem wraps the
 * private content in an IrenCard whose whole surface navigates to the customization screen. The
 * content is a row with an icon, a weighted text column (name, monospace deviceId, optional child
 * name, sync state) and a right-aligned column holding an active badge and two icon buttons. All
 * navigation goes through the one NavController passed down, and every route is built from
 * device.id.
 */
package com.example.babyiren.ui.screens.devices

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.example.babyiren.data.model.Device
import com.example.babyiren.ui.components.IrenCard
import com.example.babyiren.ui.components.StatusBadge
import com.example.babyiren.ui.navigation.Screen
import com.example.babyiren.ui.theme.errorRed
import com.example.babyiren.ui.theme.successGreen
import com.example.babyiren.ui.theme.teal400
import com.example.babyiren.ui.theme.textMuted
import com.example.babyiren.ui.theme.textSecondary

/**
 * One device of the Manage Devices list; tapping the card opens the device's customization.
 */
@Composable
fun ManageDeviceItem(device: Device, navController: NavController) {
    // Inner IconButtons consume their own taps, so pressing one runs its onClick instead of this
    // card-wide navigation.
    IrenCard(modifier = Modifier.clickable { navController.navigate(Screen.DeviceCustomization.createRoute(device.id)) }) {
        // This extension needs a ColumnScope receiver, so it can only be called from a lambda like
        // IrenCard's content that provides one.
        manageDevicesCardContent(device, navController)
    }
}

@Composable
private fun ColumnScope.manageDevicesCardContent(
    device: Device,
    navController: NavController
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription marks this icon as decorative, so accessibility services skip
        // it.
        Icon(
            imageVector = Icons.Filled.Devices,
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = teal400
        )

        Spacer(modifier = Modifier.width(12.dp))

        // Weighted children are measured after unweighted ones, so the icon, spacer and badge
        // column keep their natural widths and this column takes whatever width is left.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = device.deviceName,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = device.deviceId,
                style = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace),
                color = textMuted
            )
            // The child line appears only when childName is non-null; an empty string would still
            // render "Child: " with nothing after it.
            device.childName?.let {
                Text(
                    text = "Child: $it",
                    style = MaterialTheme.typography.bodySmall,
                    color = textSecondary
                )
            }
            // Sync status
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Any non-null lastSync counts as synced, an empty string included, which then
                // shows "Last sync: " with no date.
                val isSynced = device.lastSync != null

                Icon(
                    imageVector = if (isSynced) Icons.Filled.Wifi else Icons.Filled.WifiOff,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = if (isSynced) successGreen else textMuted
                )

                // take(10) keeps at most the first ten characters, so a 25-character timestamp is
                // cut to 10 and a shorter value is shown whole.
                Text(
                    text = if (isSynced)
                        "Last sync: ${device.lastSync?.take(10) ?: ""}"
                    else
                        "Never synced",
                    style = MaterialTheme.typography.bodySmall,
                    color = if (isSynced) textSecondary else textMuted
                )
            }


        }

        // This column is as wide as its widest child, and End alignment right-aligns whichever of
        // the badge and the button row is narrower.
        Column(
            horizontalAlignment = Alignment.End
        ) {
            // Activity is shown only through label and color taken from device.isActive; nothing
            // on this card changes it.
            StatusBadge(
                text = if (device.isActive) "Active" else "Inactive",
                color = if (device.isActive) successGreen else errorRed
            )
            Spacer(modifier = Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.Top) {
                // The route is built from the numeric id, not the deviceId shown in monospace above.
                IconButton(
                    onClick = {
                        navController.navigate(Screen.EditDevice.createRoute(device.id)) },
                    modifier = Modifier.size(32.dp)
                ) {
                    // The second argument is the content description, so screen readers announce
                    // "Edit" even though the visible icon has no text.
                    Icon(Icons.Filled.Edit, "Edit", modifier = Modifier.size(16.dp))
                }
                IconButton(
                    onClick = {
                        navController.navigate(Screen.EditDevice.createRoute(device.id)) },
                    modifier = Modifier.size(32.dp)
                ) {
                    Icon(
                        Icons.Filled.Delete,
                        "Delete",
                        modifier = Modifier.size(16.dp),
                        tint = errorRed
                    )
                }
            }
        }
    }
}
