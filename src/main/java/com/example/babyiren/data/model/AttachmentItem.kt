/*
 * Plain pair of an attachment type string and its numeric id.
 */
package com.example.babyiren.data.model

data class AttachmentItem(
    val type: String,
    val id: Int
)
