/*
 * Turns incoming push messages into a tappable system notification. onMessageReceived prefers the
 * data payload and falls back to the notification payload. It passes a title, text and link to
 * showNotification, which builds the notification and posts it under a fixed id.
 */
package com.lordebex.rosguide

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        val data = remoteMessage!!.data

        // A non-empty data map wins even when a notification payload is also present, and any
        // absent keys arrive as null. A message with neither payload posts nothing.
        when {
            data.size > 0 -> showNotification(
                data["title"],
                data["content"],
                data["url"]
            )
            // The url is passed as "none" here, so a tap on this notification opens MainActivity.
            remoteMessage.notification != null -> {
                showNotification(
                    remoteMessage.notification!!.title,
                    remoteMessage.notification!!.body,
                    "none"
                )
            }
        }
    }


    private fun showNotification(title: String?, message: String?, url: String?) {
        val notificationManager =
            this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The later setContentTitle(title) in this chain replaces the app name set first.
        val notificationBuilder = NotificationCompat.Builder(this, "h5")
            .setContentTitle(getString(R.string.app_name))
            .setContentText(message)
            .setAutoCancel(true)
            .setOngoing(false)
            .setContentTitle(title)
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setWhen(System.currentTimeMillis())
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setDefaults(Notification.DEFAULT_ALL)
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))

        // The "none" value, or no url, opens MainActivity on tap; any other url is opened as an
        // ACTION_VIEW link.
        val pendingIntent: PendingIntent = when (url) {
            "none", null -> {
                val i = Intent(this, MainActivity::class.java)
                PendingIntent.getActivity(this, 99, i, PendingIntent.FLAG_UPDATE_CURRENT)
            }
            else -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                PendingIntent.getActivity(this, 99, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
        }
        notificationBuilder.setContentIntent(pendingIntent)
        // Because id 99 is reused, each new message replaces a notification still showing from the
        // previous one instead of adding another.
        notificationManager.notify(99, notificationBuilder.build())
    }

}
