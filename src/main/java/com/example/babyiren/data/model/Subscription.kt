/*
 * Models a subscription record for Gson, with SerializedName mapping snake_case keys such as
 * amount_tzs and trial_ends_at.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field except isTrial is nullable and defaults to null, so an unset value reads as null;
 * the timestamps stay as raw strings.
 */
data class Subscription(
    val id: Int? = null,
    val period: String? = null,
    @SerializedName("preferred_period")
    val preferredPeriod: String? = null,
    @SerializedName("amount_tzs")
    val amountTzs: Double? = null,
    val status: String? = null,
    @SerializedName("is_trial") val isTrial: Boolean = false,
    @SerializedName("trial_ends_at") val trialEndsAt: String? = null,
    @SerializedName("started_at") val startedAt: String? = null,
    @SerializedName("expires_at") val expiresAt: String? = null,
    @SerializedName("trial_days_remaining") val trialDaysRemaining: Int? = null
)
