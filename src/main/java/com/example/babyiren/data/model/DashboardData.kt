/*
 * Holds one dashboard payload that Gson decodes from snake_case keys: the parent, children,
 * devices, recent interactions, subscription and overdue invoice state.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

/**
 * Single objects default to null and lists to empty, so callers can iterate lists without null
 * checks.
 */
data class DashboardData(
    val parent: Parent? = null,
    val children: List<Child> = emptyList(),
    val devices: List<Device> = emptyList(),
    @SerializedName("recent_interactions") val recentInteractions: List<DeviceInteraction> = emptyList(),
    val subscription: Subscription? = null,
    @SerializedName("is_overdue") val isOverdue: Boolean = false,
    @SerializedName("overdue_invoice") val overdueInvoice: OverdueInvoice? = null
)
