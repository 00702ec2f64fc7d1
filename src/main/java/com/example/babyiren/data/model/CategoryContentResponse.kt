/*
 * Reply pairing an optional category and community with a list of parts, which is empty by
 * default.
 */
package com.example.babyiren.data.model

data class CategoryContentResponse(
    val category: Category? = null,
    val community: Community? = null,
    val parts: List<Part> = emptyList()
)
