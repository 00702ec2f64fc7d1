/*
 * Gson model pairing a follow record's id with its community and approval flag.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class CommunityFollow(
    val id: Int = 0,
    val community: Community = Community(),
    @SerializedName("is_approved") val isApproved: Boolean = false
)
