/*
 * Loads the dashboard through the repository and publishes it as one state flow, starting a load
 * when the view model is created. Each load checks the stored session first, then sets the loading
 * flag. It then either copies the dashboard fields into the state and raises billing
 * notifications, or records the error. Logout clears the session without touching the published
 * state.
 */
package com.example.babyiren.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.babyiren.data.model.OverdueInvoice
import com.example.babyiren.data.model.Subscription
import com.example.babyiren.data.repository.Repository
import com.example.babyiren.notifications.NotificationHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class DashboardViewModel @Inject constructor(
    private val repository: Repository,
    private val notificationHelper: NotificationHelper
) : ViewModel() {

    private val _uiState = MutableStateFlow(DashboardUiState())
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    init {
        loadDashboard()
    }

    /**
     * Each call launches its own coroutine, and each successful load posts the billing
     * notifications again.
     */
    fun loadDashboard() {
        viewModelScope.launch {
            // With an invalid session the load stops here, before any fetch and with isLoading
            // untouched, so only sessionExpired changes.
            if (!repository.isSessionValid()) {
                _uiState.update { it.copy(sessionExpired = true) }
                return@launch
            }

            _uiState.update { it.copy(isLoading = true, error = null) }

            repository.getDashboard().fold(
                onSuccess = { data ->
                    _uiState.update {
                        // Every dashboard field is replaced from the result; error stays null from
                        // the step above.
                        it.copy(
                            isLoading = false,
                            parent = data.parent,
                            children = data.children,
                            devices = data.devices,
                            recentInteractions = data.recentInteractions,
                            subscription = data.subscription,
                            isOverdue = data.isOverdue,
                            overdueInvoice = data.overdueInvoice
                        )
                    }
                    // Show billing alerts
                    checkBillingAlerts(data.subscription, data.isOverdue, data.overdueInvoice)
                },
                onFailure = { error ->
                    val sessionExpired = error.message?.contains("Session expired") == true || !repository.isSessionValid()
                    _uiState.update {
                        // Earlier dashboard fields are kept, so a failed refresh still shows old
                        // data beside the error. sessionExpired is true when the message mentions
                        // an expired session or the repository now reports the session invalid.
                        it.copy(
                            isLoading = false,
                            error = error.message,
                            sessionExpired = sessionExpired
                        )
                    }
                }
            )
        }
    }

    /**
     * The invoice alert needs both the overdue flag and an invoice; the trial alert needs a trial
     * with a known count of three days or fewer.
     */
    private fun checkBillingAlerts(
        subscription: Subscription?,
        isOverdue: Boolean,
        overdueInvoice: OverdueInvoice?
    ) {
        // Alert for overdue invoice
        if (isOverdue && overdueInvoice != null) {
            // Grouped with no decimals, so 1234567.4 becomes "1,234,567" under a locale that
            // groups with commas.
            notificationHelper.showInvoiceNotification(
                invoiceNumber = overdueInvoice.invoiceNumber,
                amount = String.format("%,.0f", overdueInvoice.amountTzs),
                daysOverdue = "${overdueInvoice.daysOverdue} days overdue"
            )
        }

        // Alert for trial ending soon
        if (subscription?.isTrial == true) {
            val daysLeft = subscription.trialDaysRemaining
            // Zero or negative counts also pass, so a trial at 0 days still alerts.
            if (daysLeft != null && daysLeft <= 3) {
                notificationHelper.showTrialEnding(daysLeft)
            }
        }
    }

    /**
     * Only clears the stored session. uiState keeps its current data. Logging out leaves the
     * Dashboard at once, which clears this view model, so the clearing must not be cancelled.
     */
    fun logout() {
        viewModelScope.launch {
            withContext(NonCancellable) { repository.clearSession() }
        }
    }
}
