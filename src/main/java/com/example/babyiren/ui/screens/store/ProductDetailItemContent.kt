/*
 * Renders the detail body of one store product inside a lazy list item. It shows the product's
 * name, price, stock and warranty badges, description and an optional feature checklist, followed
 * by any feedback message and an add-to-cart button. ProductDetailItemContent holds the product,
 * the StoreViewModel and a Compose State of StoreUiState. Content reads that state during
 * composition, so a new StoreUiState value recomposes the feedback cards and the button. The two
 * message composables below supply the contents of the feedback cards.
 */
package com.example.babyiren.ui.screens.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.example.babyiren.data.model.ProductItem
import com.example.babyiren.ui.components.IrenButton
import com.example.babyiren.ui.components.IrenCard
import com.example.babyiren.ui.components.StatusBadge
import com.example.babyiren.ui.theme.ErrorRed
import com.example.babyiren.ui.theme.InfoBlue
import com.example.babyiren.ui.theme.SuccessGreen
import com.example.babyiren.ui.theme.Teal400
import com.example.babyiren.ui.theme.Teal500
import com.example.babyiren.ui.theme.TextMuted
import com.example.babyiren.ui.theme.TextSecondary
import com.example.babyiren.ui.theme.TextWhite
import com.example.babyiren.ui.theme.WarningYellow
import com.example.babyiren.viewmodel.StoreUiState
import com.example.babyiren.viewmodel.StoreViewModel

/**
 * Content is a member extension on LazyItemScope, so a caller needs both an instance of this class
 * and a LazyItemScope receiver, for example with(detail) { Content() } inside an item block.
 */
internal class ProductDetailItemContent(
    private val item: ProductItem,
    private val viewModel: StoreViewModel,
    private val uiState: State<StoreUiState>,
) {
    @Composable
    fun LazyItemScope.Content() {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(item.name, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, color = TextWhite)
            Spacer(Modifier.height(8.dp))
            // hasOffer picks the price layout. With price 100 and discountedPrice 80, the
            // struck-through 100 sits beside a bold 80 and a Sale badge. Otherwise only price is
            // shown, and discountedPrice is ignored.
            if (item.hasOffer) {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(fmtPrice(item.price, item.currencySymbol), style = MaterialTheme.typography.titleMedium, color = TextMuted, textDecoration = TextDecoration.LineThrough)
                    Text(fmtPrice(item.discountedPrice, item.currencySymbol), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, color = Teal400)
                    StatusBadge("Sale", WarningYellow)
                }
            } else {
                Text(fmtPrice(item.price, item.currencySymbol), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, color = Teal400)
            }
            Spacer(Modifier.height(6.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // The stock test decides both the label and the colour. A quantity of 3 gives a
                // green "In Stock (3)", while 0 or any negative value gives a red "Out of Stock".
                // The same test gates the button below.
                StatusBadge(if (item.stockQuantity > 0) "In Stock (${item.stockQuantity})" else "Out of Stock",
                    if (item.stockQuantity > 0) SuccessGreen else ErrorRed)
                StatusBadge(item.warrantyPeriod, InfoBlue)
            }
            Spacer(Modifier.height(16.dp))
            Text(item.description, style = MaterialTheme.typography.bodyMedium, color = TextSecondary)
            // The header and its spacing sit inside this check, so an empty feature list leaves no
            // orphan "Features" title.
            if (item.features.isNotEmpty()) {
                Spacer(Modifier.height(16.dp))
                Text("Features", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold, color = TextWhite)
                Spacer(Modifier.height(8.dp))
                item.features.forEach { f ->
                    Row(Modifier.padding(vertical = 3.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        Icon(Icons.Default.CheckCircle, null, Modifier.size(16.dp), tint = Teal500)
                        Spacer(Modifier.width(8.dp))
                        Text(f, style = MaterialTheme.typography.bodyMedium, color = TextSecondary)
                    }
                }
            }
            Spacer(Modifier.height(24.dp))
            // Reading the state once gives the messages and the loading flag the same snapshot,
            // and the read subscribes this composition to later changes.
            val state = uiState.value
            // Success and error are independent, so if both are non-null, both cards show with
            // success first. Each card brings its own 12dp gap only when it is present.
            state.successMessage?.let { IrenCard { SuccessMessageContent(it) }; Spacer(Modifier.height(12.dp)) }
            state.errorMessage?.let { IrenCard { ErrorMessageContent(it) }; Spacer(Modifier.height(12.dp)) }
            // The click passes only item.id to the view model. The button is disabled whenever
            // stockQuantity is not above zero, regardless of the loading state.
            IrenButton("Add to Cart", onClick = { viewModel.addToCart(item.id) },
                isLoading = state.isLoading, enabled = item.stockQuantity > 0)
        }
    }
}

/** A success message with a check mark, shown inside a card. */
@Composable
internal fun SuccessMessageContent(message: String) {
    // The icon has a null content description, so accessibility services announce only the message
    // text.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.CheckCircle, null, Modifier.size(18.dp), tint = SuccessGreen)
        Spacer(Modifier.width(8.dp))
        Text(message, style = MaterialTheme.typography.bodyMedium, color = SuccessGreen)
    }
}

/** An error message with an alert icon, shown inside a card. */
@Composable
internal fun ErrorMessageContent(message: String) {
    // Same layout as the success row; only the icon and the ErrorRed tint differ.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.ErrorOutline, null, Modifier.size(18.dp), tint = ErrorRed)
        Spacer(Modifier.width(8.dp))
        Text(message, style = MaterialTheme.typography.bodyMedium, color = ErrorRed)
    }
}
