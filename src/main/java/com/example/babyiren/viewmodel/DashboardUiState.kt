/*
 * Groups the dashboard's state into one immutable value whose defaults describe an idle, empty
 * dashboard.
 */
package com.example.babyiren.viewmodel

import com.example.babyiren.data.model.Child
import com.example.babyiren.data.model.Device
import com.example.babyiren.data.model.DeviceInteraction
import com.example.babyiren.data.model.OverdueInvoice
import com.example.babyiren.data.model.Parent
import com.example.babyiren.data.model.Subscription

/**
 * isOverdue and overdueInvoice are separate fields, so a true flag does not guarantee an invoice;
 * sessionExpired starts false and is independent of error.
 */
data class DashboardUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val parent: Parent? = null,
    val children: List<Child> = emptyList(),
    val devices: List<Device> = emptyList(),
    val recentInteractions: List<DeviceInteraction> = emptyList(),
    val subscription: Subscription? = null,
    val isOverdue: Boolean = false,
    val overdueInvoice: OverdueInvoice? = null,
    val sessionExpired: Boolean = false
)
