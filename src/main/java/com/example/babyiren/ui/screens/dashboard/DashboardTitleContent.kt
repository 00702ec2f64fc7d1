/*
 * Builds the dashboard's title area: a 36dp logo, then a column with the app name and a greeting
 * below it. The greeting's first name is read from the shared DashboardUiState, so the title
 * updates as that state changes.
 */
package com.example.babyiren.ui.screens.dashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.example.babyiren.R
import com.example.babyiren.ui.theme.Teal500
import com.example.babyiren.ui.theme.TextMuted
import com.example.babyiren.viewmodel.DashboardUiState

@Composable
internal fun DashboardTitleContent(uiState: State<DashboardUiState>) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painter = painterResource(R.drawable.iren_logo),
            contentDescription = "Logo",
            modifier = Modifier.size(36.dp)
        )
        // The 10dp gap keeps the logo from touching the text column; the row aligns both on their
        // vertical centres.
        Spacer(Modifier.width(10.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Baby IREN",
                style = MaterialTheme.typography.titleLarge,
                color = Teal500
            )
            // Reading value during composition subscribes this composable to the State, so a later
            // change to parent recomposes the greeting.
            val parent = uiState.value.parent
            // If parent is null, for example before it has loaded, or the chain otherwise yields
            // null, the greeting reads "Welcome, Parent" instead of showing a null.
            val firstName = parent?.firstName ?: "Parent"
            Text(
                text = "Welcome, $firstName",
                style = MaterialTheme.typography.bodySmall,
                color = TextMuted
            )
        }
    }
}
