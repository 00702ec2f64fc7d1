/*
 * Renders the store top bar's trailing actions: a voucher text button and a cart icon carrying an
 * item-count badge. StoreTopBarActions keeps a NavController and the store State; its Content
 * extension must run in a RowScope, such as a top bar's actions slot, and hands the state to
 * BadgeLabel and the controller to CartIcon. Both buttons navigate to the cart route.
 */
package com.example.babyiren.ui.screens.store

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController

import com.example.babyiren.R
import com.example.babyiren.ui.navigation.Screen
import com.example.babyiren.ui.theme.teal400
import com.example.babyiren.viewmodel.StoreUiState

/**
 * Trailing actions for the store top bar.
 */
internal class StoreTopBarActions(
    private val navController: NavController,
    private val uiState: State<StoreUiState>,
) {
    @Composable
    fun RowScope.Content() {
        TextButton(
            onClick = { navController.navigate(Screen.Cart.route) },
        ) {
            Text(
                text = stringResource(R.string.voucher),
                style = MaterialTheme.typography.labelMedium,
            )
        }
        // BadgeLabel reads uiState.value inside the lambda it returns, so the badge recomposes
        // whenever the cart changes; for example, an itemCount of 3 shows "3".
        BadgedBox(
            badge = BadgeLabel(uiState),
        ) {
            CartIcon(navController)
        }
    }
}

/** The cart's item count as a badge; nothing shows while the cart is empty or not loaded. */
internal fun BadgeLabel(uiState: State<StoreUiState>): @Composable BoxScope.() -> Unit = {
    val count = uiState.value.cart?.itemCount ?: 0
    if (count > 0) Badge { Text("$count") }
}

/** Opens the cart. */
@Composable
internal fun CartIcon(navController: NavController) {
    // The icon button handles the tap itself; BadgedBox only draws the badge over it.
    IconButton(onClick = { navController.navigate(Screen.Cart.route) }) {
        Icon(Icons.Default.ShoppingCart, contentDescription = "Cart", tint = teal400)
    }
}
