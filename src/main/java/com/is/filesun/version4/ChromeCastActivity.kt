// Screen shown while the video plays on a cast device; on finishing it leaves the cast position and "completed" in PlaybackTimeViewModel's statics.
package com.`is`.filesun.version4

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import app.database.AppHelper
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import player.subtitle.PlaybackTimeViewModel

class ChromeCastActivity : ComponentActivity() {
    /**
     * Stays null when there is no cast session; onCreate then finishes at once.
     */
    private var remoteMediaClient: RemoteMediaClient? = null
    private lateinit var positionText: TextView

    /**
     * Finished-idle means the cast played to its end; setting the global flag makes finish skip
     * storing a position.
     */
    private val statusCallback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            val client = remoteMediaClient ?: return
            if (client.playerState == MediaStatus.PLAYER_STATE_IDLE && client.idleReason == MediaStatus.IDLE_REASON_FINISHED) {
                PlaybackTimeViewModel.setGlobalEnabled(true)
                finish()
            }
        }
    }

    /**
     * Called about every 1000 ms, as registered in onCreate, showing position and duration as
     * h:mm:ss.
     */
    private val progressListener = RemoteMediaClient.ProgressListener { progress, duration ->
        positionText.text = "${formatTime(progress)} / ${formatTime(duration)}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any link in this chain may be null, so client is null when there is no cast context,
        // session or media client.
        val client = AppHelper.getCastContext(this)?.sessionManager?.currentCastSession?.remoteMediaClient
        remoteMediaClient = client
        val title = TextView(this).apply {
            textSize = 18f
            gravity = Gravity.CENTER
            // Falls back to the fixed text when the cast media has no title.
            text = client?.mediaInfo?.metadata?.getString(MediaMetadata.KEY_TITLE) ?: "크롬캐스트로 재생 중입니다."
        }
        positionText = TextView(this).apply { gravity = Gravity.CENTER }
        val stopButton = Button(this).apply {
            text = "캐스팅 종료"
            setOnClickListener { finish() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(title)
            addView(positionText)
            addView(stopButton)
        })
        // Without a client nothing is registered; onDestroy then skips its calls through the null
        // field.
        if (client == null) {
            finish()
            return
        }
        client.registerCallback(statusCallback)
        client.addProgressListener(progressListener, 1000L)
    }

    /**
     * Reached from both the stop button and statusCallback; after a completed cast the flag is
     * already true, so no position is stored.
     */
    override fun finish() {
        // The fragment seeks its local player to this position unless the cast completed.
        remoteMediaClient?.let {
            if (!PlaybackTimeViewModel.isGlobalEnabled()) PlaybackTimeViewModel.setGlobalDuration(it.approximateStreamPosition)
        }
        super.finish()
    }

    override fun onDestroy() {
        // Undoes both registrations made in onCreate.
        remoteMediaClient?.unregisterCallback(statusCallback)
        remoteMediaClient?.removeProgressListener(progressListener)
        super.onDestroy()
    }

    /**
     * Example: 3725000 ms gives 3725 s, so 3725 / 3600 = 1, 3725 / 60 % 60 = 2 and 3725 % 60 = 5,
     * shown as 1:02:05.
     */
    private fun formatTime(ms: Long): String {
        val seconds = ms / 1000
        return "%d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
