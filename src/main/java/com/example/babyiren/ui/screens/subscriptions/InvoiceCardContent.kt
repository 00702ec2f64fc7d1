/*
 * Renders one invoice as a column spaced 8dp apart: a header row with the number and a status
 * badge, then optional description and amount lines, then a footer with due and paid dates. Each
 * optional field is drawn only when non-null, so a missing value drops its line.
 */
package com.example.babyiren.ui.screens.subscriptions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.babyiren.data.model.Invoice
import com.example.babyiren.ui.components.StatusBadge
import com.example.babyiren.ui.theme.errorRed
import com.example.babyiren.ui.theme.successGreen
import com.example.babyiren.ui.theme.teal400
import com.example.babyiren.ui.theme.textMuted
import com.example.babyiren.ui.theme.warningYellow

@Composable
private fun ColumnScope.InvoiceCardContent(invoice: Invoice) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(invoice.invoiceNumber, style = MaterialTheme.typography.titleSmall)
            // The label capitalises only the first letter, while the colour matches the raw status
            // exactly: "paid" is green, "unpaid" yellow, and anything else, even "Paid", is red.
            StatusBadge(
                invoice.status.replaceFirstChar { it.uppercase() },
                when (invoice.status) {
                    "paid" -> successGreen
                    "unpaid" -> warningYellow
                    else -> errorRed
                },
            )
        }
        invoice.description?.let {
            Text(it, color = textMuted, style = MaterialTheme.typography.bodySmall)
        }
        invoice.amountTzs?.let {
            // "%,.0f" rounds to whole units and adds locale grouping, so 1250000.0 shows as "TZS
            // 1,250,000" in an English locale.
            Text(
                "TZS ${String.format("%,.0f", it)}",
                color = teal400,
                style = MaterialTheme.typography.titleMedium,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            invoice.dueDate?.let {
                Text("Due: $it", color = textMuted, style = MaterialTheme.typography.bodySmall)
            }
            invoice.paidAt?.let {
                // take(10) keeps the first ten characters, which is the date alone for a timestamp
                // beginning yyyy-MM-dd.
                Text("Paid: ${it.take(10)}", color = successGreen, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
