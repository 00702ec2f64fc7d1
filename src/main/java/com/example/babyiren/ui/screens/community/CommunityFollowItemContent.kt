/*
 * Draws one followed community as a single row holding its logo, its name with an optional type
 * badge, and a trailing chevron. The invoke operator reads every value from the held
 * CommunityFollow, so each instance renders exactly the follow it was built with.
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

private class CommunityFollowItemContent(
    private val follow: CommunityFollow
) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            CommunityLogo(follow.community.logo, follow.community.name)
            Spacer(Modifier.width(12.dp))
            // Weight 1f gives this column whatever width the logo, spacer and icon leave, which
            // pushes the chevron to the row's end.
            Column(Modifier.weight(1f)) {
                Text(follow.community.name, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                // The badge appears only when communityType is non-null, with just its first
                // character uppercased, so "local" shows as "Local".
                follow.community.communityType?.let { StatusBadge(it.replaceFirstChar { c -> c.uppercase() }, teal500) }
            }
            Icon(Icons.Default.ChevronRight, null, tint = textMuted)
        }
    }
}
