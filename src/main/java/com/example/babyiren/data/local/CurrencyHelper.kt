/*
 * Picks a currency code from the default locale's country, reports that country and the default
 * time zone, and formats prices with a symbol or a code prefix. Every function reads the JVM
 * defaults on each call, so nothing is cached and calls need no order.
 */
package com.example.babyiren.data.local

import java.util.Locale
import java.util.TimeZone

object CurrencyHelper {

    /**
     * Several euro countries share EUR, and any country not listed here gets the fallback in
     * getDeviceCurrency.
     */
    private val countryToCurrency = mapOf(
        "TZ" to "TZS",  // Tanzania
        "KE" to "KES",  // Kenya
        "UG" to "UGX",  // Uganda
        "RW" to "RWF",  // Rwanda
        "BI" to "BIF",  // Burundi
        "MW" to "MWK",  // Malawi
        "ZM" to "ZMW",  // Zambia
        "US" to "USD",  // United States
        "GB" to "GBP",  // United Kingdom
        "DE" to "EUR",  // Germany
        "FR" to "EUR",  // France
        "IT" to "EUR",  // Italy
        "ES" to "EUR",  // Spain
        "NL" to "EUR",  // Netherlands
        "CA" to "CAD",  // Canada
        "AU" to "AUD",  // Australia
        "IN" to "INR",  // India
        "NG" to "NGN",  // Nigeria
        "GH" to "GHS",  // Ghana
        "ZA" to "ZAR",  // South Africa
        "ET" to "ETB",  // Ethiopia
        "CD" to "CDF"   // DR Congo
    )

    /**
     * A country missing from the map, such as JP, yields TZS.
     */
    fun getDeviceCurrency(): String {
        val country = Locale.getDefault().country.uppercase()
        return countryToCurrency[country] ?: "TZS"  // Default to TZS
    }

    fun getDeviceCountry(): String {
        return Locale.getDefault().country.uppercase()
    }

    fun getDeviceTimezone(): String {
        return TimeZone.getDefault().id
    }

    /**
     * Passing false asks for the standard-time short name, so daylight saving is not shown.
     */
    fun getTimezoneShort(): String {
        val tz = TimeZone.getDefault()
        return tz.getDisplayName(false, TimeZone.SHORT)
    }

    fun formatPrice(amount: Double, currency: String): String {
        val symbol = when (currency) {
            "USD" -> "$"
            "EUR" -> "\u20AC"
            "GBP" -> "\u00A3"
            else -> "$currency "
        }
        // Only these three currencies get two decimals. Under an English locale, 1500.4 gives
        // "$1,500.40" as USD but "TZS 1,500" as TZS.
        return if (currency in listOf("USD", "EUR", "GBP")) {
            "$symbol${String.format("%,.2f", amount)}"
        } else {
            "$symbol${String.format("%,.0f", amount)}"
        }
    }
}
