/*
 * Holds the community screens' state as one immutable value. Every field has a default, so
 * CommunityUiState() is an idle, empty state, and changes are made by copying it with new values.
 */
package com.example.babyiren.viewmodel

import com.example.babyiren.data.model.Community
import com.example.babyiren.data.model.CommunityDetailResponse
import com.example.babyiren.data.model.CommunityEventItem
import com.example.babyiren.data.model.CommunityFollow
import com.example.babyiren.data.model.CommunityPinItem
import com.example.babyiren.data.model.LevelDetailResponse
import com.example.babyiren.data.model.Part

/**
 * Nothing ties isLoading, error and success together, so any combination can occur. Lists default
 * to empty rather than null, and the two detail responses stay null until they are set.
 */
data class CommunityUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val success: Boolean = false,
    val communities: List<Community> = emptyList(),
    val approvedFollows: List<CommunityFollow> = emptyList(),
    val pendingFollows: List<CommunityFollow> = emptyList(),
    val browseCommunities: List<Community> = emptyList(),
    val parts: List<Part> = emptyList(),
    val communityPins: List<CommunityPinItem> = emptyList(),
    val communityEvents: List<CommunityEventItem> = emptyList(),
    val availableContent: List<Part> = emptyList(),
    val searchQuery: String = "",
    val communityDetail: CommunityDetailResponse? = null,
    val levelDetail: LevelDetailResponse? = null
)
