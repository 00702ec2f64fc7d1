/*
 * Builds a top bar action slot as a composable lambda over caller-owned boolean state: tapping
 * flips the state, and the icon and label reread it when recomposed, so the button offers
 * whichever view is not shown.
 */
package com.example.babyiren.ui.screens.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.babyiren.ui.theme.teal400

// Top bar action that toggles between the cart and the order list.
fun cartTopBarActions(showOrders: MutableState<Boolean>): (@Composable RowScope.() -> Unit) = {
    TextButton(
        onClick = { showOrders.value = !showOrders.value }
    ) {
        // With orders showing, the cart icon offers a way back; otherwise the receipt icon points
        // to the orders.
        Icon(
            if (showOrders.value) Icons.Filled.ShoppingCart else Icons.Filled.Receipt,
            null,
            Modifier.size(18.dp),
            tint = teal400
        )
        Spacer(Modifier.width(4.dp))
        // The label reads the same flag as the icon, keeping the two paired.
        Text(if (showOrders.value) "Cart" else "My Orders", color = teal400)
    }
}
