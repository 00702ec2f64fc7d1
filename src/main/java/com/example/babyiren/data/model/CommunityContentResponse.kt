/*
 * Community content parts plus a total count, defaulting to empty and zero.
 */
package com.example.babyiren.data.model

data class CommunityContentResponse(
    val parts: List<Part> = emptyList(),
    val total: Int = 0
)
