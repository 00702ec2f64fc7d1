/*
 * Wraps one response carrying an optional community, level and category list.
 */
package com.example.babyiren.data.model

data class LevelDetailResponse(
    val community: Community? = null,
    val level: Level? = null,
    val categories: List<Category> = emptyList()
)
