/*
 * Holds a level with its category and part counts and nested categories, parsed from JSON.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class Level(
    val id: Int = 0,
    val name: String = "",
    @SerializedName("category_count") val categoryCount: Int = 0,
    @SerializedName("part_count") val partCount: Int = 0,
    val categories: List<Category> = emptyList()
)
