/*
 * A no-argument click callback that navigates to the detail route built from the followed
 * community's id, pushing that route again on each call.
 */
package com.example.babyiren.ui.screens.community

import androidx.navigation.NavController
import com.example.babyiren.data.model.CommunityFollow
import com.example.babyiren.ui.navigation.Screen

internal class NavigateToCommunityDetail(
    private val navController: NavController,
    private val follow: CommunityFollow
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.CommunityDetail.createRoute(follow.community.id))
    }
}
