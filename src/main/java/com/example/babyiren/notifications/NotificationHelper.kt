/*
 * Builds and posts the two billing alerts through NotificationManagerCompat, formatting the
 * invoice and trial details into the text. Each post first makes sure the channel exists on
 * Android 8 and later, then checks that notifications are enabled. Only then does it build an
 * auto-cancelling notification whose text expands when opened.
 */
package com.example.babyiren.notifications

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.babyiren.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Posts the billing alerts on the "billing_alerts" channel. Each alert has a fixed id, so a
 * repeated alert replaces the previous one instead of stacking.
 */
@Singleton
class NotificationHelper @Inject constructor(
    @ApplicationContext private val context: Context
) {

    fun showInvoiceNotification(invoiceNumber: String, amount: String, daysOverdue: String) {
        // Example: ("INV-7", "50,000", "3 days") shows "INV-7 — TZS 50,000 — 3 days". The
        // arguments appear exactly as passed, with no formatting.
        notify(INVOICE_NOTIFICATION_ID, "Invoice overdue", "$invoiceNumber — TZS $amount — $daysOverdue")
    }

    fun showTrialEnding(daysLeft: Int) {
        notify(TRIAL_NOTIFICATION_ID, "Trial ending soon", "Your free trial ends in $daysLeft days")
    }

    /**
     * The MissingPermission lint is silenced. The only check before notify is the enabled check
     * below.
     */
    @SuppressLint("MissingPermission")
    private fun notify(id: Int, title: String, text: String) {
        val manager = NotificationManagerCompat.from(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every post. Creating a channel that already exists keeps the user's
            // settings for it.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Billing alerts", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // From API 33 this stays false until POST_NOTIFICATIONS is granted, so nothing is posted.
        if (!manager.areNotificationsEnabled()) return
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.iren_logo)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setAutoCancel(true)
            .build()
        manager.notify(id, notification)
    }

    companion object {
        const val CHANNEL_ID = "billing_alerts"
        /**
         * The two ids differ, so an invoice alert and a trial alert can be shown at the same time.
         */
        const val INVOICE_NOTIFICATION_ID = 1001
        const val TRIAL_NOTIFICATION_ID = 1002
    }
}
