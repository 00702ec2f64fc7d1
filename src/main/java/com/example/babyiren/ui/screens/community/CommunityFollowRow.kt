/*
 * Draws one followed community as a row with its logo, a column holding the name and an optional
 * type badge, and a trailing chevron. It is an extension on ColumnScope, so it can only be called
 * from inside a Column.
 */
package com.example.babyiren.ui.screens.community

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.babyiren.data.model.CommunityFollow
import com.example.babyiren.ui.components.StatusBadge
import com.example.babyiren.ui.theme.teal500
import com.example.babyiren.ui.theme.textMuted

@Composable
fun ColumnScope.CommunityFollowRow(follow: CommunityFollow) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        CommunityLogo(follow.community.logo, follow.community.name)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives this column all the width left after the logo and spacer, which pushes
        // the chevron to the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(follow.community.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // When communityType is null, no badge is drawn and only the name shows.
            follow.community.communityType?.let { type ->
                // Badge shows the type with its first letter capitalised
                val label = type.replaceFirstChar { it.uppercase() }
                StatusBadge(label, teal500)
            }
        }
        // A null content description means screen readers skip the chevron.
        Icon(Icons.Default.ChevronRight, null, tint = textMuted)
    }
}
