/*
 * A no-argument callback that, each time it runs, asks the view model to follow the held community
 * by id.
 */
package com.example.babyiren.ui.screens.community

import com.example.babyiren.data.model.Community
import com.example.babyiren.viewmodel.CommunityViewModel

private class FollowCommunityAction(
    private val viewModel: CommunityViewModel,
    private val community: Community
) : () -> Unit {
    override fun invoke() {
        viewModel.followCommunity(community.id)
    }
}
