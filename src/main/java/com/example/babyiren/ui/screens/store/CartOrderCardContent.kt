/*
 * Renders one order as a summary row inside a card's column. The left side shows the order number
 * and creation date. The right side shows the total and a colour-coded status badge, plus a pay
 * button while the order is unpaid. Because invoke is an extension on ColumnScope, it must be
 * called inside a Column's content. Pay taps are passed to the view model with the whole order.
 */
package com.example.babyiren.ui.screens.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.babyiren.data.model.OrderItem
import com.example.babyiren.ui.components.StatusBadge
import com.example.babyiren.ui.theme.errorRed
import com.example.babyiren.ui.theme.infoBlue
import com.example.babyiren.ui.theme.successGreen
import com.example.babyiren.ui.theme.teal400
import com.example.babyiren.ui.theme.textMuted
import com.example.babyiren.ui.theme.textWhite
import com.example.babyiren.ui.theme.warningYellow
import com.example.babyiren.viewmodel.StoreViewModel

/**
 * Holds one order and the view model that receives its pay action, and each instance renders only
 * that order.
 */
internal class CartOrderCardContent(
    private val order: OrderItem,
    private val viewModel: StoreViewModel,
) {
    @Composable
    fun ColumnScope.invoke() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives the id and date column all leftover width, which pushes the amount
            // column and any pay button to the right edge.
            Column(modifier = Modifier.weight(1f),verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                Text("Order #${order.id}", color = textWhite, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                // Shows at most the first ten characters of createdAt, and a null createdAt
                // renders an empty Text instead.
                Text(order.createdAt?.take(10) ?: "", color = textMuted, style = MaterialTheme.typography.bodySmall)
            }
            Column(modifier = Modifier,verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End) {
                Text(
                    fmtPrice(order.totalAmount, order.currencySymbol),
                    color = teal400,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall,
                )
                // Only the first letter is uppercased, so "shipped" shows as "Shipped". The colour
                // match is case-sensitive on the raw status, so any value not listed, including a
                // mixed-case one, falls back to warningYellow.
                StatusBadge(
                    text = order.status.replaceFirstChar { it.uppercase() },
                    color = when (order.status) {
                        "delivered"  -> successGreen
                        "cancelled"  -> errorRed
                        "confirmed", "processing", "shipped" -> infoBlue
                        else         -> warningYellow
                    },
                )
            }
            // Pay action is offered only for orders not yet paid
            if (order.paymentStatus != "paid") {
                IconButton(onClick = { viewModel.payOrder(order) }) {
                    Icon(Icons.Filled.Payment, contentDescription = "Pay",
                        tint = teal400,
                        modifier = Modifier.size(20.dp))
                }
            }
        }
    }
}
