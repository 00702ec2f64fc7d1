/*
 * Builds the inside of an overdue-subscription banner: a warning icon, a text column with the
 * invoice number, amount and days overdue, and a trailing chevron. It must only be composed while
 * uiState.value.overdueInvoice is non-null, because each access uses !! and a null would throw
 * NullPointerException during composition. Because of the ColumnScope receiver, it is placed
 * inside a column-based container.
 */
package com.example.babyiren.ui.screens.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.babyiren.ui.theme.TextWhite
import com.example.babyiren.viewmodel.DashboardUiState

@Composable
internal fun ColumnScope.OverdueCardContent(
    uiState: State<DashboardUiState>,
) {
    Row(
        modifier              = Modifier.padding(16.dp),
        verticalAlignment     = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The content description is null, so accessibility services skip this icon; the bold
        // title below carries the meaning instead.
        Icon(
            imageVector        = Icons.Default.Warning,
            contentDescription = null,
            modifier           = Modifier.size(28.dp),
            tint               = TextWhite
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column all the width the two icons and spacer leave over,
        // which keeps the chevron at the right edge; long lines wrap instead of pushing it out.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                "Subscription Overdue",
                color      = TextWhite,
                fontWeight = FontWeight.Bold,
                style      = MaterialTheme.typography.titleSmall
            )
            // "%,.0f" adds grouping separators and rounds to whole shillings using the default
            // locale, so in an English locale 1234567.6 shows as "1,234,568".
            Text(
                "${uiState.value.overdueInvoice!!.invoiceNumber} — TZS ${"%,.0f".format(uiState.value.overdueInvoice!!.amountTzs)}",
                color = TextWhite.copy(alpha = 0.9f),
                style = MaterialTheme.typography.bodySmall
            )
            // The day count is shown as-is, with no check for singular, so a value of 1 reads "1
            // days overdue".
            Text(
                "${uiState.value.overdueInvoice!!.daysOverdue} days overdue. Tap to pay now.",
                color = TextWhite.copy(alpha = 0.7f),
                style = MaterialTheme.typography.bodySmall
            )
        }
        Icon(Icons.Default.ChevronRight, null, tint = TextWhite)
    }
}
