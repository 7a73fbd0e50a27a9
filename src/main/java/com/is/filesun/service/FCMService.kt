/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open
 * MainActivity. onMessageReceived hands each message to showNotification, which does nothing when
 * AppHelper.isPushAlert is false or when the message has no notification payload. A "url" data
 * value is passed to the activity as the "openUrl" extra. On Android O and later, a channel named
 * after the package is created before each post.
 */
package com.`is`.filesun.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.`is`.filesun.version4.MainActivity
import com.`is`.filesun.version4.R

import app.database.AppHelper

class FCMService : FirebaseMessagingService() {

    private class NotificationContent(
        var title: String? = null,
        var body: String? = null,
    )

    /**
     * Lazy because application and system services are only usable once the service is attached,
     * not during construction.
     */
    private val channelId by lazy { application.packageName }
    private val notificationManager by lazy { getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }
    private val channelName = "filesun"


    private fun showNotification(message: RemoteMessage) {
        if(!AppHelper.isPushAlert) {
            return
        }

        NotificationContent().also { content ->
            val url = if (message.data.isNotEmpty()) {
                // A missing key yields an empty string, which keeps the extra off the intent.
                message.data["url"] ?: ""
            } else {
                ""
            }
            // Only messages with a notification payload produce anything; data-only messages end
            // here.
            if (message.notification != null) {
                message.notification?.let { msg ->
                    content.title = msg.title
                    content.body = msg.body
                }

                val intent = Intent(this, MainActivity::class.java).also { i ->
                    i.addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    if (url.isNotEmpty()) i.putExtra("openUrl", url)
                }

                // Request code 0 with FLAG_UPDATE_CURRENT means each new message overwrites the
                // extras of the previous pending intent. A mutability flag is mandatory for apps
                // targeting Android 12 (S) and later.
                val pendingIntent: PendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    intent,
                    (if (AppHelper.isSdkAtLeast(Build.VERSION_CODES.S)) PendingIntent.FLAG_IMMUTABLE else 0) or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
                )
                val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val notificationBuilder: NotificationCompat.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel whose id already exists adds no new channel, so repeating
                    // this for each message keeps a single channel.
                    NotificationChannel(
                        channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_DEFAULT
                    ).also { channel ->
                        notificationManager.createNotificationChannel(channel)
                    }

                    NotificationCompat.Builder(this, channelId)
                } else {
                    // Before O there are no channels, so the channel-less builder is used.
                    NotificationCompat.Builder(this)
                }

                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_fs)
                    .setContentTitle(content.title ?: "")
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(content.body ?: ""))

                // A fixed id means each new notification replaces the previous one instead of
                // stacking.
                notificationManager.notify(8123, notificationBuilder.build())
            }
        }


    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        showNotification(remoteMessage)
    }

    /**
     * Only defers to the superclass; the token is not stored or sent anywhere in this class.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

}
