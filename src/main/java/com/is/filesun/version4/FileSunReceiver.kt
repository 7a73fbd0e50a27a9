/*
 * Handles two download-manager broadcasts. When a download finishes, it looks up that download's
 * row and checks that the local file exists, is not empty and has a path containing "filesun" or
 * "FileSun"; if so, it broadcasts "storageRefresh" and posts a notification that opens
 * MainActivity on the storage fragment. A click on the download notification opens that same
 * screen directly. The notification manager field is set lazily in onReceive, and
 * showDownloadNotification is only called from onReceive after that.
 */
package com.`is`.filesun.version4

import android.app.DownloadManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import app.database.AppHelper
import java.io.File

class FileSunReceiver : BroadcastReceiver() {
    /**
     * Assigned in onReceive on first use; showDownloadNotification reads it, so calling that
     * method before any onReceive would throw.
     */
    private lateinit var notificationManager : NotificationManager

    private val channelId : String = "com.is.filesun.version4"
    private val channelName : String = "filesun"

    private fun getDownloadManager(context: Context) : DownloadManager {
        return context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }

    private fun showDownloadNotification(context: Context) {
        val notificationIntent = Intent(context, MainActivity::class.java)

        notificationIntent.putExtra("fragmentOpen", "frag_storage")
        notificationIntent.putExtra("splashSkip", true)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TASK

        // FLAG_IMMUTABLE is added from Android S onward, where a mutability flag is required;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request code
        // 0.
        val pendingIntent : PendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
            if(AppHelper.isSdkAtLeast(Build.VERSION_CODES.S)) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            })

        // Notification channels exist only from Android O; re-creating a channel with the same id
        // does not duplicate it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel : NotificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, channelId)

        builder.setSmallIcon(R.drawable.icon_filesun)
        builder.setWhen(System.currentTimeMillis())
        builder.setTicker(context.getString(R.string.filesun_receiver_7))
        builder.setContentIntent(pendingIntent)
        builder.setContentTitle(context.getString(R.string.filesun_receiver_6))
        builder.setContentText(context.getString(R.string.filesun_receiver_5))

        val notification = builder.build()

        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL

        // The fixed id makes each completed download replace the previous notification instead of
        // stacking a new one.
        notificationManager.notify(18951, notification)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action : String? = intent?.action
        val extras : Bundle? = intent?.extras

        // Broadcasts without a context or extras are ignored entirely, including notification
        // clicks that carry no extras.
        if(context != null && extras != null) {
            if(!this::notificationManager.isInitialized) {
                notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }

            if(action != null) {
                when(action) {
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {
                        // -1 is the fallback when the extra is absent, and is then treated as no
                        // download.
                        val downloadId : Long = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

                        if(downloadId != -1L) {
                            val downloadQuery : DownloadManager.Query = DownloadManager.Query().setFilterById(downloadId)
                            val downloadManager : DownloadManager = getDownloadManager(context)

                            // Filtering by a single id yields at most one row; use closes the
                            // cursor even when the loop leaves through break or return.
                            downloadManager.query(downloadQuery).use {
                                while(it.moveToNext()) {
                                    val uriPath : String? = try {
                                        val uri : Uri = Uri.parse(it.getString(it.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)))
                                        uri.path
                                    } catch(e : Exception) {
                                        // If the column is missing or its value cannot be parsed,
                                        // the loop stops with no refresh and no notification.
                                        break
                                    }

                                    if(uriPath.isNullOrEmpty()) {
                                        // return exits onReceive itself, not just this row.
                                        return
                                    }

                                    val file : File = File(uriPath)

                                    // Rows whose file is missing or empty are skipped
                                    if(!file.exists() || file.length() == 0L) {
                                        continue
                                    }

                                    // Only paths containing either spelling, such as one ending in
                                    // "/Download/FileSun/a.pdf", lead to the refresh and
                                    // notification; any other path ends processing.
                                    if(!uriPath.contains("filesun") && !uriPath.contains("FileSun")) {
                                        return
                                    }

                                    context.sendBroadcast(Intent("storageRefresh"))
                                    showDownloadNotification(context)
                                }
                            }
                        }
                    }

                    DownloadManager.ACTION_NOTIFICATION_CLICKED -> {
                        val openIntent = Intent(context, MainActivity::class.java)
                        // A receiver's context is not an activity, so NEW_TASK is needed to start
                        // an activity from it.
                        openIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                        openIntent.putExtra("splashSkip", true)
                        openIntent.putExtra("fragmentOpen", "frag_storage")

                        context.startActivity(openIntent)
                    }
                }
            }
        }
    }
}
