package com.example.babyiren.data.model

// -----------------------------------------------------------------------
// Password reset
// -----------------------------------------------------------------------
data class ResetPasswordRequest(
    val password1: String,
    val password2: String,
)
