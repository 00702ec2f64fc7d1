/*
 * Request body that sends a list of attachments tied to one part_id.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class BatchAttachRequest(
    @SerializedName("part_id") val partId: Int,
    val attachments: List<AttachmentItem>
)
