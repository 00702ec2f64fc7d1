package com.example.babyiren.data.model

// ============= GENERIC API RESPONSE =============
data class ApiResponse(
    val success: Boolean = false,
    val message: String? = null
)
