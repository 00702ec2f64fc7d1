/*
 * Category with an id, a name and a part count read from part_count.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class Category(
    val id: Int = 0,
    val name: String = "",
    @SerializedName("part_count") val partCount: Int = 0
)
