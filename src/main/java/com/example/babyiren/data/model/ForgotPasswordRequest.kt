/*
 * Request body for the forgot-password call, carrying only the account's email.
 */
package com.example.babyiren.data.model

data class ForgotPasswordRequest(
    val email: String
)
