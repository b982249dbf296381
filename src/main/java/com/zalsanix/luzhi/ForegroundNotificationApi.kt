/*
 * Thin wrappers that create a notification builder and a notification channel from their
 * arguments, and forward startForeground to the given RecorderService with an id, notification and
 * foreground service type.
 */
package com.zalsanix.luzhi

import android.app.Notification
import android.app.NotificationChannel
import android.content.Context

object ForegroundNotificationApi {
    fun newNotificationBuilder(context: Context, channelId: String): Notification.Builder =
        Notification.Builder(context, channelId)

    fun newNotificationChannel(id: String, name: CharSequence, importance: Int): NotificationChannel =
        NotificationChannel(id, name, importance)

    fun noop() {
    }

    fun startForeground(service: RecorderService, id: Int, notification: Notification, type: Int) {
        service.startForeground(id, notification, type)
    }

    fun noop1() {
    }
}
