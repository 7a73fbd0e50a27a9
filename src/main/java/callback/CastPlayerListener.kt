// Player events that FileSunExoPlayer reports to the screen that owns it (ExoVideoFragment).
package callback

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Tracks

interface CastPlayerListener {
    fun onPlaybackState(state: Int)
    fun onMediaItemChanged(mediaItem: MediaItem?)
    fun onTracksChanged(tracks: Tracks)
    fun onSizeChanged(width: Int, height: Int)
    fun onPlayingChanged(isPlaying: Boolean)
    fun onErrorCode(errorCode: Int)
    fun onEnded()
    fun onSeek(position: Long)
    fun showTimeout(delay: Int)
    fun onBeforeSeek()
    fun onItemFinished()
}
