/*
 * Holds one ProfileUiState flow for the profile, password and subscription calls. Every action
 * launches in viewModelScope, sets isLoading, calls the Repository and writes either the data or
 * the exception message back through update. Saves set success and a successMessage, with a fixed
 * text when the server sends none. Profile saves and picture uploads then call loadProfile, so
 * parent reflects the server. togglePaywall chains four requests into one Result pipeline that
 * ends in a checkoutUrl.
 */
package com.example.babyiren.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.babyiren.data.model.ChangePasswordRequest
import com.example.babyiren.data.model.ProfileUpdateRequest
import com.example.babyiren.data.repository.Repository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Serves the profile, change-password and subscriptions screens, each with its own instance.
 */
@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val repository: Repository
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    fun loadProfile() {
        viewModelScope.launch {
            // Does not clear error, so a message from an earlier failure stays until the next
            // save, upload, password change or paywall toggle clears it.
            _uiState.update { it.copy(isLoading = true) }
            repository.getProfile()
                .onSuccess { parent -> _uiState.update { it.copy(isLoading = false, parent = parent) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun updateProfile(firstName: String, lastName: String, email: String, phone: String, address: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null, successMessage = null) }
            repository.updateProfile(ProfileUpdateRequest(firstName = firstName, lastName = lastName, email = email, phone = phone, address = address))
                .onSuccess { r ->
                    _uiState.update { it.copy(isLoading = false, success = true, successMessage = r.message ?: "Profile updated") }
                    // Runs after success is set and launches its own coroutine. The parent it
                    // loads reaches ProfileScreen's seeding effect but does not overwrite fields
                    // that are already seeded.
                    loadProfile()
                }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun uploadPicture(uri: Uri) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null, successMessage = null) }
            repository.uploadProfilePicture(uri)
                .onSuccess { r ->
                    _uiState.update { it.copy(isLoading = false, success = true, successMessage = r.message ?: "Profile picture updated") }
                    // The new picture URL reaches the state only through this reload of parent.
                    loadProfile()
                }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun changePassword(current: String, new: String, confirm: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null, successMessage = null) }
            repository.changePassword(ChangePasswordRequest(currentPassword = current, newPassword = new, confirmPassword = confirm))
                .onSuccess { r -> _uiState.update { it.copy(isLoading = false, success = true, successMessage = r.message ?: "Password updated") } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun loadSubscriptions() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.getSubscriptions()
                .onSuccess { data ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            parent = data.parent,
                            subscription = data.subscription,
                            unpaidInvoices = data.unpaidInvoices,
                            paidInvoices = data.paidInvoices
                        )
                    }
                }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    /**
     * Saves the chosen billing period, reloads the invoices it may have changed, and starts
     * payment of the first open one; the screen opens the returned checkoutUrl.
     */
    fun togglePaywall(period: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // Each step runs only if the one before succeeded, and a failure anywhere passes
            // straight to onFailure. mapCatching turns anything thrown inside it, including
            // getOrThrow, into that failure.
            repository.updatePreferredPeriod(period)
                .mapCatching { repository.getSubscriptions().getOrThrow() }
                .onSuccess { data ->
                    _uiState.update { it.copy(subscription = data.subscription, unpaidInvoices = data.unpaidInvoices, paidInvoices = data.paidInvoices) }
                }
                .mapCatching { data -> data.unpaidInvoices.firstOrNull() ?: throw Exception("No open invoice to pay") }
                .mapCatching { invoice -> repository.payInvoice(invoice.id).getOrThrow() }
                .onSuccess { r ->
                    _uiState.update { it.copy(isLoading = false, successMessage = "Redirecting to payment...", checkoutUrl = r.checkoutUrl) }
                }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun resetSuccess() {
        // The checkout URL is cleared along with the message, so read it before calling this.
        _uiState.update { it.copy(success = false, successMessage = null, checkoutUrl = null) }
    }
}
