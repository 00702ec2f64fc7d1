/*
 * Immutable snapshot of authentication progress, loading and error; as a data class, each change
 * is a copy with altered fields.
 */
package com.example.babyiren.viewmodel

data class AuthUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val isAuthenticated: Boolean = false,
    val otpSent: Boolean = false,
    val otpVerified: Boolean = false,
    val passwordReset: Boolean = false,
    val emailAvailable: Boolean? = null,
    val phoneAvailable: Boolean? = null
)
