/*
 * Renders one cart line as a composable: a product row with a thumbnail, name, unit price and line
 * total, and below it a quantity stepper and a remove button. Prices go through fmtPrice with the
 * cart's currency. Each button's click handler is built from the item and the StoreViewModel, so
 * this screen keeps no state of its own. The quantity and amounts shown change only when the
 * caller recomposes with new item and cart values.
 */
package com.example.babyiren.ui.screens.store

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.example.babyiren.data.model.CartData
import com.example.babyiren.data.model.CartItemData
import com.example.babyiren.ui.theme.darkSurfaceVariant
import com.example.babyiren.ui.theme.textMuted
import com.example.babyiren.ui.theme.textWhite
import com.example.babyiren.ui.theme.teal400
import com.example.babyiren.ui.theme.teal600
import com.example.babyiren.viewmodel.StoreViewModel

/**
 * The cart is passed only so its currency can be read; the item supplies the name, image, price,
 * total and quantity shown here.
 */
@Composable
fun CartItemContent(
    item: CartItemData,
    cart: CartData,
    viewModel: StoreViewModel
) {
    // Stacks the product row above the controls row, with 10 dp between them.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Product row
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null image falls back to a placeholder box with the same 56 dp size and corner
            // clip, so rows with and without a picture line up.
            if (item.image != null) {
                AsyncImage(
                    model = item.image,
                    contentDescription = null,
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(10.dp)),
                    contentScale = ContentScale.Crop
                )
            } else {
                // The background comes after the clip, so the fill takes the rounded shape.
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(darkSurfaceVariant),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Default.Image, null, tint = textMuted)
                }
            }

            Spacer(modifier = Modifier.width(12.dp))

            // weight(1f) gives the name and unit price all the width left after the thumbnail and
            // the total, which keeps the total against the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    item.name,
                    style = MaterialTheme.typography.titleSmall,
                    color = textWhite,
                    fontWeight = FontWeight.SemiBold
                )
                // ifBlank uses "TZS" when the cart currency is empty or only whitespace, so "" and
                // "  " both format as TZS. The total below repeats the same fallback, and changing
                // only one of them would mix two currencies in one row.
                Text(
                    "${fmtPrice(item.price, cart.currency.ifBlank { "TZS" })} each",
                    style = MaterialTheme.typography.bodySmall,
                    color = textMuted
                )
            }

            // Shows item.total as the model holds it rather than multiplying price by quantity
            // here, so it shows whatever value the item carries.
            Text(
                fmtPrice(item.total, cart.currency.ifBlank { "TZS" }),
                style = MaterialTheme.typography.titleMedium,
                color = teal400,
                fontWeight = FontWeight.Bold
            )
        }

        // Quantity controls + remove
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Groups the minus button, count and plus button, so SpaceBetween on the outer row
            // pushes only the Remove button to the far end.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Steps down by one; at quantity 1 the line is removed rather than set to 0.
                IconButton(
                    onClick = DecrementCartItem(item, viewModel),
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .border(1.dp, darkSurfaceVariant, CircleShape)
                ) {
                    Icon(Icons.Default.Remove, contentDescription = null, tint = textWhite)
                }

                // The count is read straight from item, so it changes on screen only when a new
                // item value is passed in.
                Text(
                    item.quantity.toString(),
                    style = MaterialTheme.typography.titleMedium,
                    color = textWhite,
                    fontWeight = FontWeight.Bold
                )

                // Steps up by one, for example 2 becomes 3. There is no upper bound here.
                IconButton(
                    onClick = IncrementCartItem(item, viewModel),
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(teal600)
                ) {
                    Icon(Icons.Default.Add, contentDescription = null, tint = Color.White)
                }
            }

            // The handler is built from the same item and view model as the two stepper buttons.
            // The icon is drawn at 14 dp to match the small text label.
            TextButton(onClick = RemoveCartItem(item, viewModel)) {
                Icon(Icons.Default.DeleteOutline, null, tint = textMuted,
                    modifier = Modifier.size(14.dp))
                // A 4 dp gap separates the delete icon from the Remove label inside the button's
                // content row.
                Spacer(modifier = Modifier.width(4.dp))
                Text("Remove", color = textMuted, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
