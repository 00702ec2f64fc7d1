/*
 * Builds the body of a community card as a lambda that runs inside a Column. It lays out a row
 * with the logo, name, an optional type badge, an optional description and the follower count,
 * then a follow control below it. The button's text comes only from the Community value passed in,
 * and a click only calls the view model with the community id, so the label changes only when a
 * new Community is supplied.
 */
package com.example.babyiren.ui.screens.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.babyiren.data.model.Community
import com.example.babyiren.ui.components.IrenButton
import com.example.babyiren.ui.components.IrenOutlinedButton
import com.example.babyiren.ui.components.StatusBadge
import com.example.babyiren.ui.theme.Teal400
import com.example.babyiren.ui.theme.Teal500
import com.example.babyiren.ui.theme.TextMuted
import com.example.babyiren.viewmodel.CommunityViewModel

/**
 * Not composable itself; it returns a ColumnScope receiver lambda, so Modifier.weight and remember
 * run only when a caller invokes it inside a Column.
 */
fun CommunityCardContent(community: Community, viewModel: CommunityViewModel): @Composable ColumnScope.() -> Unit {
    return {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CommunityLogo(logo = community.logo, name = community.name, size = 48)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives this column the width left after the 48-size logo, the 12dp spacer
            // and the follower column, so long text wraps here instead of pushing the count off
            // the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = community.name,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall
                )
                // No badge is drawn when communityType is null; for example "parenting" would show
                // as "Parenting".
                community.communityType?.let { type ->
                    // Capitalize the first letter of the type for display
                    val label = type.replaceFirstChar { it.uppercase() }
                    StatusBadge(text = label, color = Teal500)
                }
                // The description is skipped when null and clipped to two lines with an ellipsis.
                community.description?.let { desc ->
                    Text(
                        text = desc,
                        color = TextMuted,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            Column(horizontalAlignment = Alignment.End) {
                // The count is shown with a plain toString, so 1200 displays as "1200", with no
                // grouping.
                Text(
                    text = community.followerCount.toString(),
                    color = Teal400,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall
                )
                Text(
                    text = "followers",
                    color = TextMuted,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        Spacer(Modifier.height(10.dp))

        // A followed but unapproved community shows "Pending", yet clicking that outlined button
        // still calls unfollowCommunity.
        if (community.isFollowed) {
            val label = if (community.isApproved) "Following" else "Pending"
            // Keyed on viewModel and community, the click lambda is reused across recompositions
            // until either key changes.
            val onUnfollow = remember(viewModel, community) { { viewModel.unfollowCommunity(community.id) } }
            IrenOutlinedButton(
                text = label,
                onClick = onUnfollow
            )
        } else {
            val onFollow = remember(viewModel, community) { { viewModel.followCommunity(community.id) } }
            IrenButton(
                text = "Follow",
                onClick = onFollow
            )
        }
    }
}
