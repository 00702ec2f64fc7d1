/*
 * Draws one product's card body: a 130 dp thumbnail band on top, then a padded column with the
 * name, the price and at most one status badge. When product.image is null, a muted placeholder
 * icon on a dark box fills the same 130 dp band, so the text starts at the same offset either way.
 * The price block branches on hasOffer. The badge choice puts stock ahead of featured status.
 */
package com.example.babyiren.ui.screens.store

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.example.babyiren.data.model.ProductItem
import com.example.babyiren.ui.components.StatusBadge
import com.example.babyiren.ui.theme.darkSurfaceVariant
import com.example.babyiren.ui.theme.errorRed
import com.example.babyiren.ui.theme.teal400
import com.example.babyiren.ui.theme.textMuted
import com.example.babyiren.ui.theme.textWhite
import com.example.babyiren.ui.theme.warningYellow

// Content of a product card in the store grid
@Composable
fun ColumnScope.ProductCardContent(product: ProductItem) {
    Column {
        // Thumbnail
        if (product.image != null) {
            // Crop fills the full-width 130 dp band without letterboxing. Only the top corners are
            // clipped, so the bottom edge stays square where the text column follows.
            AsyncImage(
                model = product.image,
                contentDescription = product.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(130.dp)
                    .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)),
            )
        } else {
            // The placeholder keeps the same width and height as the image branch, so cards with
            // and without images line up.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(130.dp)
                    .background(darkSurfaceVariant),
                contentAlignment = Alignment.Center
            ) {
                // A null content description marks the icon as decorative for accessibility
                // services.
                Icon(Icons.Default.Image, null, modifier = Modifier.size(36.dp), tint = textMuted)
            }
        }

        Column(Modifier.padding(10.dp)) {
            // The name is capped at two lines and ellipsized, which limits how far a long name can
            // push the price and badge down.
            Text(product.name, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold, color = textWhite, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(4.dp))
            // With an offer, the original price is struck through and muted, and the discounted
            // price takes the bold teal style that a regular price gets in the else branch.
            if (product.hasOffer) {
                Text(fmtPrice(product.price, product.currencySymbol), style = MaterialTheme.typography.bodySmall, color = textMuted, textDecoration = TextDecoration.LineThrough)
                Text(fmtPrice(product.discountedPrice, product.currencySymbol), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, color = teal400)
            } else {
                Text(fmtPrice(product.price, product.currencySymbol), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, color = teal400)
            }
            Spacer(Modifier.height(4.dp))
            // The stock check runs first. For example, stockQuantity -1 with isFeatured true shows
            // only "Out of Stock", because zero or negative counts as out of stock. A product that
            // is in stock and not featured gets no badge.
            if (product.stockQuantity <= 0) StatusBadge("Out of Stock", errorRed)
            else if (product.isFeatured) StatusBadge("Featured", warningYellow)
        }
    }
}
