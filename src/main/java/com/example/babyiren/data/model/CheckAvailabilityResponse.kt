/*
 * Result of an availability check; a missing flag reads as false.
 */
package com.example.babyiren.data.model

data class CheckAvailabilityResponse(
    val available: Boolean = false
)
