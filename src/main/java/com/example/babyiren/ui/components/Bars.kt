/*
 * Dark-themed wrappers over the Material 3 top app bar, tab row and snackbar host. Each one fixes
 * the app's colours, so callers pass only the content and the callbacks.
 */
package com.example.babyiren.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.example.babyiren.ui.theme.DarkBg
import com.example.babyiren.ui.theme.DarkSurface
import com.example.babyiren.ui.theme.DarkSurfaceVariant
import com.example.babyiren.ui.theme.Teal400
import com.example.babyiren.ui.theme.Teal500
import com.example.babyiren.ui.theme.TextMuted
import com.example.babyiren.ui.theme.TextWhite

/** Top app bar with a back arrow when [onBack] is given, and optional [actions]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IrenTopBar(
    title: String,
    onBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {}
) {
    // The title stays on one line and is cut with an ellipsis when it is too long.
    TopAppBar(
        title = { Text(title, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        navigationIcon = {
            if (onBack != null) {
                // Without onBack the navigation slot stays empty, so the title starts at the
                // leading edge.
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
                }
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = DarkBg,
            titleContentColor = TextWhite,
            navigationIconContentColor = TextWhite,
            actionIconContentColor = Teal400
        )
    )
}

/**
 * The row keeps no state of its own: the caller holds selectedIndex and must update it in
 * onSelect. Each tab reports its position in tabs.
 */
@Composable
fun IrenTabRow(selectedIndex: Int, onSelect: (Int) -> Unit, tabs: List<String>) {
    TabRow(
        selectedTabIndex = selectedIndex,
        containerColor = DarkSurface,
        contentColor = Teal400,
        indicator = { positions ->
            if (selectedIndex < positions.size) {
                // The guard skips the indicator when selectedIndex has no tab position, for
                // example index 3 with three tabs, instead of reading past the end of positions.
                TabRowDefaults.SecondaryIndicator(Modifier.tabIndicatorOffset(positions[selectedIndex]), color = Teal500)
            }
        }
    ) {
        // Tabs appear in list order, and the index passed to onSelect is the position in tabs.
        tabs.forEachIndexed { index, title ->
            Tab(
                selected = index == selectedIndex,
                onClick = { onSelect(index) },
                text = { Text(title) },
                selectedContentColor = Teal400,
                unselectedContentColor = TextMuted
            )
        }
    }
}

/**
 * Draws each snackbar in the app's colours. Callers post messages through the same hostState they
 * pass in here.
 */
@Composable
fun IrenSnackbarHost(hostState: SnackbarHostState, modifier: Modifier = Modifier) {
    SnackbarHost(hostState, modifier) { data ->
        Snackbar(data, containerColor = DarkSurfaceVariant, contentColor = TextWhite, actionColor = Teal400)
    }
}
