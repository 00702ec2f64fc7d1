/*
 * Wraps a pin list, which is empty when the pins key is missing.
 */
package com.example.babyiren.data.model

data class CommunityPinsResponse(
    val pins: List<CommunityPinItem> = emptyList()
)
