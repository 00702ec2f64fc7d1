/*
 * Shows three equal-width stat cards that count the children, devices and recentInteractions lists
 * held in the dashboard UI state. It reads uiState.value while composing, so the row is drawn
 * again whenever that state changes. Because of its LazyItemScope receiver, it can only be called
 * inside a lazy list item.
 */
package com.example.babyiren.ui.screens.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.babyiren.ui.components.StatCard
import com.example.babyiren.ui.theme.InfoBlue
import com.example.babyiren.ui.theme.Teal500
import com.example.babyiren.ui.theme.WarningYellow
import com.example.babyiren.viewmodel.DashboardUiState

@Composable
internal fun LazyItemScope.DashboardStatsRow(
    uiState: State<DashboardUiState>,
) {
    // The cards all use weight(1f), so they split the width left after the two 10dp gaps into
    // equal thirds; top alignment keeps their tops level if one card grows taller.
    Row(
        modifier              = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment     = Alignment.Top
    ) {
        StatCard(
            icon     = Icons.Default.ChildCare,
            label    = "Children",
            value    = uiState.value.children.size.toString(),
            color    = Teal500,
            modifier = Modifier.weight(1f)
        )
        StatCard(
            icon     = Icons.Default.Devices,
            label    = "Devices",
            value    = uiState.value.devices.size.toString(),
            color    = InfoBlue,
            modifier = Modifier.weight(1f)
        )
        StatCard(
            icon     = Icons.Default.TouchApp,
            label    = "Activity",
            value    = uiState.value.recentInteractions.size.toString(),
            color    = WarningYellow,
            modifier = Modifier.weight(1f)
        )
    }
}
