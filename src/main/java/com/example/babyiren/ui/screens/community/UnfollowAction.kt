/*
 * Wraps an unfollow request in a lambda; the view model is called only when the lambda runs.
 */
package com.example.babyiren.ui.screens.community

import com.example.babyiren.data.model.CommunityFollow
import com.example.babyiren.viewmodel.CommunityViewModel

fun unfollowAction(viewModel: CommunityViewModel, follow: CommunityFollow): () -> Unit =
    { viewModel.unfollowCommunity(follow.community.id) }
