/*
 * Renders a subscription status card inside a caller's column from the current profile UI state. A
 * title row shows a colored status badge, then a divider, then detail rows for period, amount and
 * expiry. Reading the State's value inside a composable means a change to the profile state
 * recomposes this content. The badge and detail rows appear only when a subscription exists, and
 * the amount and expiry rows are also skipped when their own fields are null.
 */
package com.example.babyiren.ui.screens.subscriptions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.babyiren.ui.components.StatusBadge
import com.example.babyiren.ui.theme.DarkSurfaceVariant
import com.example.babyiren.ui.theme.ErrorRed
import com.example.babyiren.ui.theme.SuccessGreen
import com.example.babyiren.ui.theme.Teal400
import com.example.babyiren.ui.theme.TextMuted
import com.example.babyiren.ui.theme.WarningYellow
import com.example.babyiren.viewmodel.ProfileUiState

/**
 * Holds the State rather than a plain value, so the subscription is read at composition time and
 * each recomposition sees the latest profile state.
 */
private class SubscriptionStatusColumnContent(
    private val uiState: State<ProfileUiState>
) {
    /**
     * As an invoke extension on ColumnScope, an instance can be called like a function from inside
     * a column; the body never uses the scope receiver.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Read once, so the badge and every detail row render from the same subscription snapshot.
        val sub = uiState.value.subscription
        
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Subscription Status",
                    style = MaterialTheme.typography.titleMedium
                )
                if (sub != null) {
                    // Only the first character is uppercased, so "active" becomes "Active". A null
                    // status shows "N/A", and an empty string stays empty.
                    val status = sub.status?.replaceFirstChar {
                        it.uppercase()
                    } ?: "N/A"
                    // This matches the raw status case-sensitively, so "Active", an unknown value
                    // or null all fall to warning yellow.
                    val color = when (
                        sub.status
                    ) {
                        "active" -> SuccessGreen
                        "expired" -> ErrorRed
                        "cancelled" -> ErrorRed
                        else -> WarningYellow
                    }
                    StatusBadge(status, color)
                }
            }
            HorizontalDivider(
                color = DarkSurfaceVariant
            )
            // With no subscription, only the title and the divider render.
            if (sub != null) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        "Period",
                        color = TextMuted,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        sub.period ?: "N/A",
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                // The amount row is omitted entirely when amountTzs is null.
                sub.amountTzs?.let { amount ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement =
                            Arrangement.SpaceBetween
                    ) {
                        Text(
                            "Amount",
                            color = TextMuted,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // "%,.0f" adds grouping separators and rounds to whole units in the
                        // default locale, so 15000.0 shows as "TZS 15,000" where commas group
                        // thousands.
                        Text(
                            "TZS ${String.format("%,.0f", amount)}",
                            color = Teal400,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
                sub.expiresAt?.let { expires ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement =
                            Arrangement.SpaceBetween
                    ) {
                        Text(
                            "Expires",
                            color = TextMuted,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // Keeps the first ten characters, which is the date part of an ISO-8601
                        // timestamp; shorter strings are shown unchanged.
                        Text(
                            expires.take(10),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    }
}
