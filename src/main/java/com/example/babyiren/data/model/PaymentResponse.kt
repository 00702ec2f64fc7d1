/*
 * Reports the result of a payment request, with an optional checkout URL, payment link and
 * reference; success defaults to false, so a reply without that key decodes as false.
 */
package com.example.babyiren.data.model

import com.google.gson.annotations.SerializedName

data class PaymentResponse(
    val success: Boolean = false,
    val message: String? = null,
    @SerializedName("checkout_url") val checkoutUrl: String? = null,
    @SerializedName("payment_link_url") val paymentLinkUrl: String? = null,
    val reference: String? = null
)
