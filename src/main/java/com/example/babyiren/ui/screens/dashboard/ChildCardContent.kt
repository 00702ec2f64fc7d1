/*
 * Renders the body of one child's dashboard card inside a column. A header row shows the avatar,
 * name, age and gender, plus a chevron that opens that child's detail screen. Below it come rows
 * for the devices linked to the child, and each row opens the add-device screen. The devices are
 * filtered from the dashboard state during composition, so reading uiState.value makes the list
 * recompose whenever that state changes.
 */
package com.example.babyiren.ui.screens.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.example.babyiren.data.model.Child
import com.example.babyiren.ui.components.AvatarCircle
import com.example.babyiren.ui.components.StatusBadge
import com.example.babyiren.ui.navigation.Screen
import com.example.babyiren.ui.theme.DarkSurfaceVariant
import com.example.babyiren.ui.theme.ErrorRed
import com.example.babyiren.ui.theme.SuccessGreen
import com.example.babyiren.ui.theme.Teal400
import com.example.babyiren.ui.theme.TextMuted
import com.example.babyiren.ui.theme.TextWhite
import com.example.babyiren.viewmodel.DashboardUiState

/**
 * Declared on ColumnScope so the header and device rows stack inside the caller's column;
 * child.name must be non-empty, because first() throws on an empty string.
 */
@Composable
fun ColumnScope.ChildCardContent(
    child: Child,
    navController: NavController,
    uiState: State<DashboardUiState>
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        AvatarCircle(child.name.first())
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(child.name, style = MaterialTheme.typography.titleMedium)
            // Age falls back to "N/A" when null, and the gender part is added only when it is
            // non-blank, e.g. age 3 and gender "F" give "Age: 3 | F".
            Text(
                "Age: ${child.age ?: "N/A"} ${if (!child.gender.isNullOrBlank()) "| ${child.gender}" else ""}",
                color = TextMuted,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // remember keyed on navController and child keeps the same click lambda across
        // recompositions until either key changes, so IconButton is not handed a fresh onClick
        // each time.
        IconButton(onClick = remember(navController, child) {
            { navController.navigate(Screen.ChildDetail.createRoute(child.id)) }
        }) {
            Icon(Icons.Default.ChevronRight, "View", tint = TextMuted)
        }
    }

    // Devices linked to this child either by id or by the embedded child
    val childDevices = uiState.value.devices.filter {
        // Either link is enough, so a device whose childId is unset still matches through its
        // embedded child.
        it.childId == child.id || it.child?.id == child.id
    }
    // With no matching devices, the divider and device rows are skipped entirely and the card
    // shows only the header.
    if (childDevices.isNotEmpty()) {
        Spacer(Modifier.height(10.dp))
        HorizontalDivider(color = DarkSurfaceVariant)
        Spacer(Modifier.height(8.dp))
        childDevices.forEach { device ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth().clickable(
                    onClick = remember(navController, device) {
                        { navController.navigate(Screen.AddDevice.route) }
                    }
                ).padding(vertical = 6.dp)
            ) {
                Icon(Icons.Default.Devices, null, tint = Teal400, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(device.deviceName, color = TextWhite, style = MaterialTheme.typography.bodyMedium)
                    Text(
                        device.deviceId,
                        color = TextMuted,
                        style = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace)
                    )
                }
                // The badge colour and label both follow isActive: green "Active" or red
                // "Inactive".
                val dColor = if (device.isActive) SuccessGreen else ErrorRed
                StatusBadge(if (device.isActive) "Active" else "Inactive", dColor)
            }
        }
    }
}
