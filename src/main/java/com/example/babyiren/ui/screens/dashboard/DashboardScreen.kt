/*
 * Renders the home screen from DashboardViewModel's state. It has a top bar with the Store entry
 * and further actions, a bottom bar, and a lazy list of stats, an optional overdue card, an error
 * line and the children. The state is collected once into a State object that is handed whole to
 * the helper composables, which read its value themselves. Two effects run beside the layout: one
 * reloads the data when the screen is returned to, and one leaves for Login once the session has
 * expired.
 */
package com.example.babyiren.ui.screens.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController

import com.example.babyiren.ui.components.IrenCard
import com.example.babyiren.ui.components.SectionHeader
import com.example.babyiren.ui.navigation.Screen
import com.example.babyiren.ui.screens.community.BottomNavBar
import com.example.babyiren.ui.theme.DarkBg
import com.example.babyiren.ui.theme.ErrorRed
import com.example.babyiren.ui.theme.Teal500
import com.example.babyiren.viewmodel.DashboardViewModel

/**
 * Home screen: stats, the overdue invoice while there is one, and a card per child, with the
 * entries to Add Child and the Store.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(navController: NavController, viewModel: DashboardViewModel = hiltViewModel()) {
    // Kept as a State object rather than delegated, so reads go through .value and the same object
    // can be passed down.
    val uiState = viewModel.uiState.collectAsState()

    // Runs each time the dashboard enters composition again, e.g. back from adding, editing or
    // deleting a child, so the lists follow those changes. The first entry skips it: the view
    // model's init has already started that load.
    var entered by rememberSaveable { mutableStateOf(false) }
    // For example, the first entry finds entered false, sets it to true and loads nothing; coming
    // back from Add Child finds the saved true and calls loadDashboard.
    LaunchedEffect(Unit) { if (entered) viewModel.loadDashboard() else entered = true }

    // Keyed on sessionExpired, so it re-runs whenever the flag changes and navigates only while
    // the flag is true.
    LaunchedEffect(uiState.value.sessionExpired) {
        if (uiState.value.sessionExpired) {
            navController.navigate(Screen.Login.route) { popUpTo(0) { inclusive = true } }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { DashboardTitleContent(uiState) },
                actions = {
                    IconButton(onClick = { navController.navigate(Screen.Store.route) }) {
                        // Pushes the Store on top of the dashboard, so Back returns here.
                        Icon(Icons.Default.Storefront, contentDescription = "Store")
                    }
                    DashboardActions(navController, viewModel)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = DarkBg)
            )
        },
        bottomBar = { BottomNavBar(navController, 0) },
        containerColor = DarkBg
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item { DashboardStatsRow(uiState) }
            // OverdueCardContent force-unwraps overdueInvoice, so the card exists only with one.
            if (uiState.value.isOverdue && uiState.value.overdueInvoice != null) {
                item {
                    // The whole card is clickable and opens Subscriptions, and ErrorRed fills it
                    // so it stands apart from the other cards.
                    Card(
                        onClick = { navController.navigate(Screen.Subscriptions.route) },
                        colors = CardDefaults.cardColors(containerColor = ErrorRed)
                    ) {
                        OverdueCardContent(uiState)
                    }
                }
            }
            // The error line is its own list item and exists only while error is non-null.
            uiState.value.error?.let { item { Text(it, color = ErrorRed, style = MaterialTheme.typography.bodySmall) } }
            item {
                // The Add Child button is passed as the header's RowScope action, so it sits at
                // the right end of the row.
                SectionHeader("Children") {
                    TextButton(onClick = { navController.navigate(Screen.AddChild.route) }) {
                        Text("Add Child", color = Teal500)
                    }
                }
            }
            // No key is given, so child cards are tracked by position. An empty list leaves the
            // header on its own with no empty-state message.
            items(uiState.value.children) { child ->
                IrenCard { ChildCardContent(child, navController, uiState) }
            }
        }
    }
}
