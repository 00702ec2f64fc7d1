/*
 * Credentials body that Gson writes as the JSON fields email and password for the login call.
 */
package com.example.babyiren.data.model

data class LoginRequest(
    val email: String,
    val password: String
)
