/*
 * Card and badge composables in the app's dark palette: a titled card, a light glass card, two
 * stat layouts, a round initial badge and an image banner loaded with Coil. The cards fill the
 * available width, except StatCard, which takes its size only from the caller's modifier so a
 * weight or width can be set. All of them use the shared corner radius unless a caller overrides
 * it.
 */
package com.example.babyiren.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.babyiren.ui.theme.BorderDark
import com.example.babyiren.ui.theme.CardRadius
import com.example.babyiren.ui.theme.DarkSurface
import com.example.babyiren.ui.theme.Teal500
import com.example.babyiren.ui.theme.TextMuted
import com.example.babyiren.ui.theme.TextSecondary
import com.example.babyiren.ui.theme.TextWhite

/** The app's dark card: a padded column, with an optional [title] above the content. */
@Composable
fun IrenCard(
    modifier: Modifier = Modifier,
    title: String? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // fillMaxWidth is applied after the caller's modifier, so the card always spans the width it
    // is given.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(CardRadius),
        colors = CardDefaults.cardColors(containerColor = DarkSurface),
        border = BorderStroke(1.dp, BorderDark)
    ) {
        // The 16dp padding is inside the card, so content never touches the border.
        Column(Modifier.padding(16.dp)) {
            if (title != null) {
                Text(title, color = TextWhite, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                // This Box serves as a 12dp gap between the title and the content.
                Box(Modifier.height(12.dp))
            }
            content()
        }
    }
}

/** A light, frosted card; the content brings its own padding. */
@Composable
fun GlassCard(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = CardRadius,
    content: @Composable ColumnScope.() -> Unit
) {
    // The content goes straight to Card, so unlike IrenCard there is no inner padding and callers
    // must add their own.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(cornerRadius),
        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.95f)),
        border = BorderStroke(1.dp, Color(0xFFE5E7EB)),
        content = content
    )
}

@Composable
fun StatCard(icon: ImageVector, label: String, value: String, color: Color, modifier: Modifier = Modifier) {
    // No fillMaxWidth here: the caller's modifier alone sets the card's size.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(CardRadius),
        colors = CardDefaults.cardColors(containerColor = DarkSurface)
    ) {
        Column(
            Modifier.fillMaxWidth().padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The label doubles as the icon's content description for screen readers.
            Icon(icon, label, tint = color, modifier = Modifier.size(24.dp))
            Text(value, color = TextWhite, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(label, color = TextMuted, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
fun StatBox(label: String, value: String, color: Color, modifier: Modifier = Modifier) {
    // There is no card behind it. The value takes the given colour, whereas StatCard uses the
    // colour only to tint its icon.
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = color, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text(label, color = TextMuted, style = MaterialTheme.typography.bodySmall)
    }
}

/** A round badge with the [initial] of a name. */
@Composable
fun AvatarCircle(initial: Char, modifier: Modifier = Modifier, size: Dp = 44.dp, color: Color = Teal500) {
    Box(
        modifier.size(size).background(color, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The font size is 40% of the badge size, so the default 44dp gives 17.6sp. The letter
        // grows with the badge.
        Text(initial.uppercase(), color = TextWhite, fontSize = (size.value * 0.4f).sp, fontWeight = FontWeight.Bold)
    }
}

/** An image with a title and subtitle over it, an optional count in the corner, and a description below. */
@Composable
fun AnnouncementBanner(
    imageUrl: String,
    topRightCount: String,
    titleOverlay: String,
    subtitleOverlay: String,
    description: String,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(CardRadius),
        colors = CardDefaults.cardColors(containerColor = DarkSurface)
    ) {
        // Children draw in order: the image, then a gradient that darkens the lower part so the
        // text stays readable, then the count badge and the titles on top.
        Box(Modifier.fillMaxWidth().height(140.dp)) {
            // Crop fills the 140dp band, cutting the edges off images with a different aspect
            // ratio.
            AsyncImage(model = imageUrl, contentDescription = titleOverlay, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.7f)))))
            // A blank count hides the badge entirely, rather than drawing an empty pill.
            if (topRightCount.isNotBlank()) {
                Text(
                    topRightCount,
                    color = TextWhite,
                    fontSize = 12.sp,
                    modifier = Modifier.align(Alignment.TopEnd).padding(10.dp)
                        .background(Teal500, RoundedCornerShape(10.dp)).padding(horizontal = 8.dp, vertical = 2.dp)
                )
            }
            // The titles are anchored to the bottom-left, over the darkest part of the gradient.
            Column(Modifier.align(Alignment.BottomStart).padding(12.dp)) {
                Text(titleOverlay, color = TextWhite, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(subtitleOverlay, color = TextSecondary, fontSize = 13.sp)
            }
        }
        // The description sits under the image, outside the 140dp box, so its length only affects
        // the card's height.
        Text(description, color = TextSecondary, fontSize = 13.sp, modifier = Modifier.padding(12.dp))
    }
}
