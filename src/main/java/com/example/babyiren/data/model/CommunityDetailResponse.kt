/*
 * Community details with its levels; community is null when absent.
 */
package com.example.babyiren.data.model

data class CommunityDetailResponse(
    val community: Community? = null,
    val levels: List<Level> = emptyList()
)
