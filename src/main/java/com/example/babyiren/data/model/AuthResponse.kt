/*
 * Reply carrying a success flag, optional token pair, user, message and error details, where
 * errors maps each key to a list of messages.
 */
package com.example.babyiren.data.model

data class AuthResponse(
    val success: Boolean = false,
    val message: String? = null,
    val token: String? = null,
    val refresh: String? = null,
    val user: UserData? = null,
    val error: String? = null,
    val errors: Map<String, List<String>>? = null
)
