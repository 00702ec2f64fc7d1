/*
 * Renders three Compose screens over a single StoreViewModel's uiState: a two-column product grid,
 * a product detail page and a cart that can switch to an order list. Each screen collects the
 * state flow and starts its loads in a LaunchedEffect, then picks between a loading view, an empty
 * state and content. The cart screen keeps a remembered flag that both its body and its top-bar
 * actions read and write, which decides whether the cart or the order list shows. The private
 * helpers at the end build the cards, dialog and list rows that these screens place in their lazy
 * lists.
 */
package com.example.babyiren.ui.screens.store

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Store
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.example.babyiren.data.model.CartData
import com.example.babyiren.data.model.CartItemData
import com.example.babyiren.data.model.OrderItem
import com.example.babyiren.data.model.ProductItem
import com.example.babyiren.ui.components.EmptyState
import com.example.babyiren.ui.components.IrenButton
import com.example.babyiren.ui.components.IrenCard
import com.example.babyiren.ui.components.IrenTextField
import com.example.babyiren.ui.components.IrenTopBar
import com.example.babyiren.ui.components.LoadingScreen
import com.example.babyiren.ui.components.SectionHeader
import com.example.babyiren.ui.components.StatusBadge
import com.example.babyiren.ui.navigation.Screen
import com.example.babyiren.ui.theme.DarkBg
import com.example.babyiren.ui.theme.darkSurface
import com.example.babyiren.ui.theme.darkSurfaceVariant
import com.example.babyiren.ui.theme.errorRed
import com.example.babyiren.ui.theme.successGreen
import com.example.babyiren.ui.theme.teal400
import com.example.babyiren.ui.theme.textMuted
import com.example.babyiren.ui.theme.warningYellow
import com.example.babyiren.viewmodel.StoreUiState
import com.example.babyiren.viewmodel.StoreViewModel
import kotlinx.coroutines.delay

/**
 * Only "$", "€" and "£" are written as a prefix with no space and two decimals; any other code is
 * followed by a space and rounded to whole units. Both use grouping with the default locale's
 * separators, so fmtPrice(1234.5, "$") gives "$1,234.50" and fmtPrice(1234.5) gives "TZS 1,235".
 */
fun fmtPrice(amount: Double, sym: String = "TZS"): String = when {
    listOf("$","€","£").contains(sym) -> "$sym${String.format("%,.2f", amount)}"
    else -> "$sym ${String.format("%,.0f", amount)}"
}

// ─────────────────────────────────────────────────────────────────────────────
// Product List
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun StoreScreen(
    navController: NavController,
    viewModel: StoreViewModel = hiltViewModel()
) {
    // Delegated read, so every new StoreUiState emitted by the view model recomposes this screen.
    val ui by viewModel.uiState.collectAsState()

    // Keyed on Unit, so it runs once each time the screen enters composition, loading the cart
    // alongside the products.
    LaunchedEffect(Unit) { viewModel.loadProducts(); viewModel.loadCart() }

    Scaffold(
        topBar = { IrenTopBar("IREN Store", onBack = { navController.popBackStack() },
            actions = { storeScreenActions(navController, ui) }) },
        containerColor = DarkBg
    ) { padding ->
        when {
            // The spinner shows only while nothing can be displayed yet, so a reload that already
            // has products keeps the grid on screen.
            ui.isLoading && ui.products.isEmpty() -> LoadingScreen()
            // Also reached when loading has ended with an empty product list.
            ui.products.isEmpty() -> {
                Box(Modifier.fillMaxSize().padding(padding), Alignment.TopStart) {
                    EmptyState("No products available", Icons.Default.Store)
                }
            }
            else -> {
                // Two fixed columns, each with half the width left after the 12dp side padding and
                // the 10dp gap.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 12.dp),
                    contentPadding = PaddingValues(vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Resolves to the grid's items overload because the receiver here is the grid
                    // scope.
                    items(ui.products) { product ->
                        productItem(product, navController)
                    }
                }
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Product Detail
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun ProductDetailScreen(
    navController: NavController,
    productId: Int,
    viewModel: StoreViewModel = hiltViewModel()
) {
    val ui by viewModel.uiState.collectAsState()

    // Keyed on productId, so opening a different product reloads the detail without leaving the
    // composable.
    LaunchedEffect(productId) { viewModel.loadProductDetail(productId) }

    // Keyed on the flag so each false-to-true change is cleared once the message has shown.
    LaunchedEffect(ui.showSuccess) {
        // If showSuccess turns false within the 2000 ms, the effect restarts with false and the
        // pending reset is cancelled.
        if (ui.showSuccess) { delay(2000); viewModel.resetSuccess() }
    }

    Scaffold(
        topBar = {
            IrenTopBar(
                ui.productDetail?.name ?: "Product",
                onBack = { navController.popBackStack() }
            )
        },
        containerColor = DarkBg
    ) { padding ->
        when {
            // Loading shows only while no detail exists, so an existing detail stays visible
            // during later loads.
            ui.isLoading && ui.productDetail == null -> LoadingScreen()
            ui.productDetail != null -> {
                // The non-null assertion is needed because ui is a delegated property, which
                // blocks a smart cast from the check above.
                val product = ui.productDetail!!
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    contentPadding = PaddingValues(bottom = 24.dp)
                ) {
                    // The image and the actions are two lazy items, so the actions scroll under
                    // the 260dp image.
                    item { productDetailHeader(product) }
                    item { productDetailActions(product, viewModel, ui) }
                }
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Cart Screen
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun CartScreen(
    navController: NavController,
    viewModel: StoreViewModel = hiltViewModel()
) {
    val ui by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // The State object itself is kept so it can be handed to cartTopBarActions, while showOrders
    // delegates to it for reads and writes here.
    val showOrdersState = remember { mutableStateOf(false) }
    var showOrders by showOrdersState

    // Loads cart and orders together, so switching to the order list needs no further request from
    // this screen.
    LaunchedEffect(Unit) { viewModel.loadCart(); viewModel.loadOrders() }

    // Open the checkout URL in an external viewer
    LaunchedEffect(ui.checkoutUrl) {
        // The effect reruns only when the URL value changes, so recomposition alone never opens
        // the same URL again; null or blank URLs are ignored.
        ui.checkoutUrl?.let { url ->
            if (url.isNotBlank()) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                viewModel.resetSuccess()
            }
        }
    }

    // Back first leaves the order list and pops the navigation stack only from the cart view.
    Scaffold(
        topBar = {
            IrenTopBar(title = if (showOrders) "My Orders" else "Shopping Cart",
                onBack = { if (showOrders) showOrders = false else navController.popBackStack() },
                actions = cartTopBarActions(showOrdersState))
        },
        containerColor = DarkBg
    ) { padding ->
        if (showOrders) {
            // Orders come from the same ui state, so they refresh whenever the view model emits.
            val orders = ui.orders
            if (orders.isEmpty()) {
                Box(Modifier.fillMaxSize().padding(padding), Alignment.TopStart) {
                    EmptyState("No orders yet", Icons.Default.Receipt, "Browse Store") {
                        navController.navigate(Screen.Store.route)
                    }
                }
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
                    contentPadding = PaddingValues(vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Each row gets its own remembered rating flag, because remember is scoped to
                    // the item's composition.
                    items(orders) { order ->
                        orderItem(order, viewModel)
                    }
                }
            }
            // Leaves the content lambda so the cart view below is not composed under the order
            // list.
            return@Scaffold
        }

        // A null cart and a cart with no items lead to the same empty state.
        if (ui.cart == null || ui.cart!!.items.isEmpty()) {
            Box(Modifier.fillMaxSize().padding(padding), Alignment.TopStart) {
                EmptyState("Your cart is empty", Icons.Default.ShoppingCart, "Browse Store") {
                    navController.navigate(Screen.Store.route)
                }
            }
            return@Scaffold
        }

        // Safe to assert here because the branch above returned for a null cart.
        val cart = ui.cart!!

        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Cart items
            items(cart.items) { item ->
                cartItem(item, cart, viewModel)
            }

            // The rows run in this order: summary heading, total, optional error, checkout button,
            // footer.
            item { cartSummaryHeader() }

            item { cartCheckoutButton(cart) }

            // Error
            val err = ui.errorMessage
            // The error row is added only while a message is present, so the checkout button moves
            // up when the message clears.
            if (err != null) {
                item { cartErrorBanner(err) }
            }

            item { cartActions(viewModel, ui) }

            item { cartFooter() }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Pieces
// ─────────────────────────────────────────────────────────────────────────────

@Composable
private fun RowScope.storeScreenActions(navController: NavController, ui: StoreUiState) =
    with(StoreTopBarActions(navController, rememberUpdatedState(ui))) { Content() }

/**
 * The card's whole surface is clickable and handles the click with the ProductDetailClick value.
 */
@Composable
private fun productItem(product: ProductItem, navController: NavController) {
    Card(onClick = ProductDetailClick(navController, product), shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = darkSurface)) { ProductCardContent(product) }
}

@Composable
private fun productDetailHeader(product: ProductItem) {
    // Crop fills the fixed 260dp box and clips the overflow, and the variant background shows
    // until an image is drawn.
    AsyncImage(product.image, product.name, Modifier.fillMaxWidth().height(260.dp).background(darkSurfaceVariant),
        contentScale = ContentScale.Crop)
}

/**
 * The ui is passed as a State updated on each recomposition, so ProductDetailItemContent receives
 * the current state rather than a captured copy.
 */
@Composable
private fun LazyItemScope.productDetailActions(product: ProductItem, viewModel: StoreViewModel, ui: StoreUiState) =
    with(ProductDetailItemContent(product, viewModel, rememberUpdatedState(ui))) { Content() }

@Composable
private fun cartItem(item: CartItemData, cart: CartData, viewModel: StoreViewModel) {
    IrenCard { CartItemContent(item, cart, viewModel) }
}

/** An order card with its payment status, a rating dialog behind "Rate", and delete. */
@Composable
private fun orderItem(order: OrderItem, viewModel: StoreViewModel) {
    // True while the rating dialog for this one order is open.
    var rating by remember { mutableStateOf(false) }
    IrenCard {
        // Calls invoke on the CartOrderCardContent object inside its scope, placing that content
        // above the status row.
        with(CartOrderCardContent(order, viewModel)) { invoke() }
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The first letter is capitalised, so "pending" reads "Payment: Pending", and only the
            // exact value "paid" is coloured green.
            StatusBadge("Payment: ${order.paymentStatus.replaceFirstChar { it.uppercase() }}",
                if (order.paymentStatus == "paid") successGreen else warningYellow)
            // The weighted spacer pushes both buttons to the right edge.
            Spacer(Modifier.weight(1f))
            TextButton(onClick = { rating = true }) { Text("Rate", color = teal400) }
            TextButton(onClick = deleteOrderAction(viewModel, order)) { Text("Delete", color = errorRed) }
        }
    }
    // The dialog is composed only while rating is true, and submitting sends the feedback and then
    // closes it.
    if (rating) OrderFeedbackDialog(onDismiss = { rating = false }) { stars, comment ->
        viewModel.submitFeedback(order.id, stars, comment)
        rating = false
    }
}

/** One to five stars and a comment, sent with "Submit". */
@Composable
private fun OrderFeedbackDialog(onDismiss: () -> Unit, onSubmit: (Int, String) -> Unit) {
    // Remembered inside the dialog, so stars and comment start again at 5 and empty each time the
    // dialog reopens.
    var stars by remember { mutableStateOf(5) }
    var comment by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Rate this order") },
        text = {
            Column {
                // A star is highlighted when its index is at most the chosen count; with stars =
                // 3, stars 1 to 3 are yellow and 4 to 5 are muted.
                Row {
                    (1..5).forEach { i ->
                        IconButton(onClick = { stars = i }) {
                            Icon(Icons.Default.Star, "$i stars", tint = if (i <= stars) warningYellow else textMuted)
                        }
                    }
                }
                // Every keystroke updates the remembered comment, which is sent unchanged on
                // Submit.
                IrenTextField(comment, { comment = it }, "Comment")
            }
        },
        confirmButton = { TextButton(onClick = { onSubmit(stars, comment) }) { Text("Submit", color = teal400) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel", color = textMuted) } },
        containerColor = darkSurface
    )
}

/**
 * Heading placed above the total card.
 */
@Composable
private fun cartSummaryHeader() {
    SectionHeader("Order Summary")
}

/** The cart's total in its currency, above the checkout action. */
@Composable
private fun cartCheckoutButton(cart: CartData) {
    IrenCard {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // The count shown is the cart's own itemCount field rather than the number of rows in
            // the list.
            Text("Total (${cart.itemCount} items)", color = textMuted)
            // A blank currency falls back to "TZS", so a total of 25000.0 with currency "" shows
            // "TZS 25,000".
            Text(fmtPrice(cart.total, cart.currency.ifBlank { "TZS" }), color = teal400,
                style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun cartErrorBanner(err: String) {
    // Wraps the ErrorMessageContent for the message in a card so it lines up with the other rows.
    IrenCard { ErrorMessageContent(err) }
}

@Composable
private fun cartActions(viewModel: StoreViewModel, ui: StoreUiState) {
    // Shares the single isLoading flag, so the button shows its loading state during any load the
    // view model runs, not only checkout.
    IrenButton("Checkout", onClick = { viewModel.checkout() }, isLoading = ui.isLoading)
}

@Composable
private fun cartFooter() {
    // Plain centred note, with no action attached.
    Text("Payment is completed on the payment page.", Modifier.fillMaxWidth(), color = textMuted,
        style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center)
}
