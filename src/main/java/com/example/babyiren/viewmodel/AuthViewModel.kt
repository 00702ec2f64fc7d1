/*
 * Drives the sign-in, sign-up and password-reset screens through one AuthUiState flow. Each action
 * launches a coroutine in viewModelScope, calls the Repository and folds the Result into the state
 * with update. Screens therefore watch flags such as isAuthenticated, otpSent, otpVerified and
 * passwordReset instead of receiving callbacks.
 */
package com.example.babyiren.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.babyiren.data.model.SignupRequest
import com.example.babyiren.data.repository.Repository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Each step of the password reset is a separate call: the server keeps the pending reset, so
 * verifyOtp and resetPassword need nothing from an earlier step's state.
 */
@HiltViewModel
class AuthViewModel @Inject constructor(
    private val repository: Repository
) : ViewModel() {

    /**
     * Only this class writes the state; screens get the read-only view below.
     */
    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    fun login(email: String, password: String) {
        viewModelScope.launch {
            // Clearing error first removes the previous failure's text while the new request runs;
            // an exception with no message leaves error null.
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.login(email, password)
                .onSuccess { _uiState.update { s -> s.copy(isLoading = false, isAuthenticated = true) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun signup(request: SignupRequest) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.signup(request)
                .onSuccess { _uiState.update { s -> s.copy(isLoading = false, isAuthenticated = true) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    /** Runs beside the form, so it leaves isLoading alone. */
    fun checkEmail(email: String) {
        viewModelScope.launch {
            // A success stores the server's available answer. A failure sets emailAvailable to
            // null, the unknown state, and puts the message in error.
            repository.checkEmail(email)
                .onSuccess { r -> _uiState.update { it.copy(emailAvailable = r.available) } }
                .onFailure { e -> _uiState.update { it.copy(emailAvailable = null, error = e.message) } }
        }
    }

    fun checkPhone(phone: String) {
        viewModelScope.launch {
            repository.checkPhone(phone)
                .onSuccess { r -> _uiState.update { it.copy(phoneAvailable = r.available) } }
                .onFailure { e -> _uiState.update { it.copy(phoneAvailable = null, error = e.message) } }
        }
    }

    fun forgotPassword(email: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.forgotPassword(email)
                .onSuccess { _uiState.update { s -> s.copy(isLoading = false, otpSent = true) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun verifyOtp(code: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.verifyOtp(code)
                .onSuccess { _uiState.update { s -> s.copy(isLoading = false, otpVerified = true) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun resetPassword(password: String, confirm: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.resetPassword(password, confirm)
                .onSuccess { _uiState.update { s -> s.copy(isLoading = false, passwordReset = true) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }
}
