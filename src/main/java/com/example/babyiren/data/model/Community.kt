/*
 * Community record decoded from snake_case JSON keys.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

/**
 * All fields have defaults, so omitted keys read as zero, false, empty text or null.
 */
data class Community(
    val id: Int = 0,
    val name: String = "",
    val code: String? = null,
    val description: String? = null,
    @SerializedName("community_type") val communityType: String? = null,
    @SerializedName("follower_count") val followerCount: Int = 0,
    @SerializedName("is_followed") val isFollowed: Boolean = false,
    @SerializedName("is_approved") val isApproved: Boolean = false,
    val logo: String? = null
)
