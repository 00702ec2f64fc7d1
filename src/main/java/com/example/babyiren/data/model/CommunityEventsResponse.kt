/*
 * List of community events, empty when the key is missing.
 */
package com.example.babyiren.data.model

data class CommunityEventsResponse(
    val events: List<CommunityEventItem> = emptyList()
)
