/*
 * Wraps an ExoPlayer so that, before an item plays, a streaming session is started for it through
 * a Streaming instance shared by every player. Each media item's display title holds the stream
 * info as JSON, and its subtitle holds a start position in milliseconds. The item-change methods
 * stop the player and call initVideo, which runs initStreamingManager and then startStreaming on
 * the IO dispatcher. When that job ends, a callback on the main thread either seeks, prepares and
 * plays, or reports error code 1 or 5. Player events are forwarded to the CastPlayerListener, and
 * release cancels the scope Job so that late callbacks do nothing.
 */
package player

import android.content.Context
import com.google.android.exoplayer2.C
import app.database.AppHelper
import callback.CastPlayerListener
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import kr.co.belrator.mstreamgrid.Streaming
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class FileSunExoPlayer(context: Context, val listener: CastPlayerListener) : Player.Listener {
    /**
     * With extension mode ON, extension renderers that are present in the build can be used
     * alongside the built-in ones.
     */
    private val renderersFactory: RenderersFactory = DefaultRenderersFactory(context).apply { setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON) }

    val player: ExoPlayer
    private var tracksReported = false
    /**
     * A bare Job, not a scope: it is added to the context of every completion callback, so
     * cancelling it in release ends them, and they also check isActive before touching the player.
     */
    private val scope = Job()

    /** ExoPlayer 초기화 및 이벤트 리스너 등록 */
    init {
        player = ExoPlayer.Builder(context)
            .setRenderersFactory(renderersFactory)
            .setTrackSelector(DefaultTrackSelector(context))
            .build()
        // Registering this object is what routes player events to the overrides below.
        player.addListener(this)
    }

    /**
     * The state is ExoPlayer's Player.STATE_* integer, passed through unchanged.
     */
    override fun onPlaybackStateChanged(state: Int) {
        listener.onPlaybackState(state)
    }

    /** 진행 중인 스트리밍 파일과 다르면 해당 아이템을 다시 시작 */
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        // Reset per item, so onTracksChanged reports the tracks once for each media item.
        tracksReported = false

        // The item's display title holds the stream info as JSON. Its "filesize" identifies the file, and
        // getLong throws if the field is missing.
        val streamingInfo = mediaItem?.mediaMetadata?.displayTitle
        if (streamingInfo != null && streamingInfo.isNotEmpty()) {

            // This is the info of whichever session the shared instance currently runs, not
            // necessarily this item's.
            val currentStreamingInfo = streaming?.streamingInfo
            if (currentStreamingInfo != null && currentStreamingInfo.isNotEmpty()) {
                player.pause()
                // Example: target filesize 1048576 and current 2097152 differ, so the item now at
                // the current index is restarted; equal sizes leave the player paused here.
                val targetFileSize = org.json.JSONObject(streamingInfo.toString()).getLong("filesize")
                val currentFileSize = org.json.JSONObject(currentStreamingInfo).getLong("filesize")

                if (targetFileSize != currentFileSize) {
                    // After a transition the current index already points at the new item, so this
                    // restarts the stream for the item that just became current.
                    val index = player.currentMediaItemIndex
                    // The returned Job is not awaited, so the listener is notified below before
                    // the restart finishes.
                    seekToSpecificItem(index)
                }
            }
        }

        // Forwarded on every transition, including ones that trigger a restart above.
        listener.onMediaItemChanged(mediaItem)
    }

    /** 트랙 정보 최초 한 번만 전달 */
    override fun onTracksChanged(tracks: Tracks) {
        // The flag is only cleared in onMediaItemTransition, so later track changes within the
        // same item are dropped.
        if (tracksReported) return
        tracksReported = true
        listener.onTracksChanged(tracks)
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        listener.onSizeChanged(width, height)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        listener.onPlayingChanged(isPlaying)
    }

    /** 자원 해제 */
    fun release() {
        // Cancelled before the player is released so that pending completion callbacks see an
        // inactive scope and skip their player calls.
        scope.cancel("Player Released")
        // Failures while stopping the stream are ignored so the player is still released. The
        // shared instance itself stays set.
        try { streaming?.stopStreaming() } catch (e: Exception) { }
        player.clearMediaItems()
        player.release()
    }

    /** 재생/일시정지 토글 */
    fun togglePlayPause() {
        if (player.isPlaying) player.pause()
        else player.play()
        // Checked after toggling: at or past the end, for example position 60000 with duration
        // 60000, the toggle restarts from 0 and plays instead. TIME_UNSET skips this while the
        // duration is unknown.
        if (player.duration != C.TIME_UNSET && player.currentPosition >= player.duration) {
            player.seekTo(0)
            player.play()
        }
    }

    /** 첫 번째 아이템 재생 */
    fun seekFirstItem() {
        if (player.mediaItemCount > 0) {
            val mediaItem: MediaItem = player.getMediaItemAt(0)
            val streamingInfo = (mediaItem.mediaMetadata.displayTitle ?: "").toString()
            // The subtitle carries the start position as a decimal string, parsed with toLong; an
            // empty string or "0" means start at 0.
            val startPostion = (mediaItem.mediaMetadata.subtitle ?: "").toString()

            // The timeout is shown only when a stream will be started, because initVideo returns
            // at once for an empty name.
            if (streamingInfo.isNotEmpty()) listener.showTimeout(5000)

            // The completion callback may run on an IO thread, so the player calls are moved onto
            // the main thread.
            initVideo(streamingInfo).invokeOnCompletion { cause: Throwable? ->
                CoroutineScope(Dispatchers.Main + scope).launch {
                    if (!scope.isActive) return@launch
                    if (cause == null) {
                        if (startPostion.isNotEmpty() && startPostion != "0") {
                            player.seekTo(0, startPostion.toLong())
                        } else {
                            player.seekTo(0, 0L)
                        }
                        player.prepare()
                        player.play()
                    } else {
                        // A cause whose message is exactly "Module run already" maps to 5. Every
                        // other failure, including the cancellations inside initVideo, maps to 1.
                        var errorCode = 1
                        if (cause.message == "Module run already") {
                            errorCode = 5
                        }
                        listener.onErrorCode(errorCode)
                    }
                }
            }
        } else {
            // An empty playlist is reported as ended rather than as an error.
            listener.onEnded()
        }
    }

    /** 10초 뒤로 이동 */
    fun seekBack() {
        // Example: at 25000 ms the listener is told 15000 and the player seeks to 15000. The
        // listener is notified before the seek is made.
        listener.onSeek(player.currentPosition - 10000)
        player.seekTo(player.currentPosition - 10000)
    }

    /** 10초 앞으로 이동 */
    fun seekForward() {
        listener.onSeek(player.currentPosition + 10000)
        player.seekTo(player.currentPosition + 10000)
    }

    /** 지정한 위치로 이동 */
    fun seekTo(positMs: Long) {
        listener.onSeek(positMs)
        player.seekTo(positMs)
    }

    /** 다음 아이템 재생 */
    fun seekNextItem(finished: Boolean = false): Job {
        // Launched in a fresh main-thread scope that does not hold the scope Job, so this launch
        // runs even after release; only the inner callback checks the scope.
        return CoroutineScope(Dispatchers.Main).launch {
            // finished selects which listener hook is told about the change: the end of an item or
            // a user seek.
            if (!finished) listener.onBeforeSeek() else listener.onItemFinished()

            // Playback is stopped before the next stream is set up; the item list and current
            // index remain.
            player.stop()
            if (player.hasNextMediaItem()) {
                val mediaItem = player.getMediaItemAt(player.nextMediaItemIndex)
                val streamingInfo = (mediaItem.mediaMetadata.displayTitle ?: "").toString()
                val startPostion = (mediaItem.mediaMetadata.subtitle ?: "").toString()

                if (streamingInfo.isNotEmpty()) listener.showTimeout(5000)
                delay(100)

                initVideo(streamingInfo).invokeOnCompletion { cause ->
                    CoroutineScope(Dispatchers.Main + scope).launch {
                        if (!scope.isActive) return@launch
                        if (cause == null) {
                            if (startPostion.isNotEmpty() && startPostion != "0") {
                                // The next index is read again when the callback runs; it is still
                                // relative to the current item, which has not moved since the
                                // stop.
                                player.seekTo(player.nextMediaItemIndex, startPostion.toLong())
                            } else {
                                player.seekToDefaultPosition(player.nextMediaItemIndex)
                            }
                            player.prepare()
                            player.play()
                        } else {
                            var errorCode = 1
                            if (cause.message == "Module run already") {
                                errorCode = 5
                            }
                            listener.onErrorCode(errorCode)
                        }
                    }
                }
            } else {
                // With no next item, the stopped player is prepared and resumed on its current
                // item.
                player.prepare()
                player.play()
                AppHelper.showToast("다음 화가 없습니다.")
            }
        }
    }

    /** 이전 아이템 재생 */
    fun seekPreviousItem(): Job {
        return CoroutineScope(Dispatchers.Main).launch {
            listener.onBeforeSeek()

            player.stop()
            if (player.hasPreviousMediaItem()) {
                // The item is looked up by index, so its stream info and start position belong to
                // the item before the current one.
                val mediaItem = player.getMediaItemAt(player.previousMediaItemIndex)
                val streamingInfo = (mediaItem.mediaMetadata.displayTitle ?: "").toString()
                val startPostion = (mediaItem.mediaMetadata.subtitle ?: "").toString()

                if (streamingInfo.isNotEmpty()) listener.showTimeout(5000)

                initVideo(streamingInfo).invokeOnCompletion { cause ->
                    CoroutineScope(Dispatchers.Main + scope).launch {
                        if (!scope.isActive) return@launch
                        if (cause == null) {
                            if (startPostion.isNotEmpty() && startPostion != "0") {
                                player.seekTo(player.previousMediaItemIndex, startPostion.toLong())
                            } else {
                                // Without a stored start position this moves to the previous
                                // item's default position.
                                player.seekToPreviousMediaItem()
                            }
                            player.prepare()
                            player.play()
                        } else {
                            var errorCode = 1
                            if (cause.message == "Module run already") {
                                errorCode = 5
                            }
                            listener.onErrorCode(errorCode)
                        }
                    }
                }
            } else {
                player.prepare()
                player.play()
                AppHelper.showToast("이전 화가 없습니다.")
            }
        }
    }

    /** 특정 아이템 재생  */
    fun seekToSpecificItem(index: Int): Job {
        return CoroutineScope(Dispatchers.Main).launch {
            // An invalid index, or any other throw before the stream job is created, is reported
            // as error code 5.
            try {
                listener.onBeforeSeek()
                player.stop()
                val mediaItem = player.getMediaItemAt(index)
                val streamingInfo = (mediaItem.mediaMetadata.displayTitle ?: "").toString()
                val startPostion = (mediaItem.mediaMetadata.subtitle ?: "").toString()

                if (streamingInfo.isNotEmpty()) listener.showTimeout(5000)

                initVideo(streamingInfo).invokeOnCompletion { cause ->
                    CoroutineScope(Dispatchers.Main + scope).launch {
                        if (!scope.isActive) return@launch
                        if (cause == null) {
                            if (startPostion.isNotEmpty() && startPostion != "0") {
                                player.seekTo(index, startPostion.toLong())
                            } else {
                                player.seekTo(index, 0L)
                            }
                            player.prepare()
                            player.play()
                        } else {
                            var errorCode = 1
                            if (cause.message == "Module run already") {
                                errorCode = 5
                            }
                            listener.onErrorCode(errorCode)
                        }
                    }
                }
            } catch (e: Exception) {
                listener.onErrorCode(5)
            }
        }
    }

    /** MStreamGrid 초기화 */
    private suspend fun initStreamingManager(): Boolean {
        var result = false
        return withContext(Dispatchers.IO) {
            // The first call creates the shared instance and reports success without polling.
            if (streaming == null) {
                result = true
                streaming = Streaming.getInstance("filesun")
            } else {
                var isStop = false
                try {
                    var streamingInfo = streaming?.streamingInfo
                    // No session info means nothing is running, so a new session may start.
                    if (streamingInfo == null || streamingInfo.isEmpty()) return@withContext true
                    var retry = 0
                    // Polls every 500 ms. States 0 and 4 succeed after one more 500 ms pause;
                    // states 2 and 3 send a single stop request; any other state only waits. After
                    // 10 polls without success the result is false, about 5 seconds.
                    while (true) {
                        streamingInfo = streaming?.streamingInfo
                        if (streamingInfo == null || streamingInfo.isEmpty()) return@withContext true
                        // Checked after reading the info, so an empty session still ends in
                        // success even on the tenth poll.
                        if (retry >= 10) return@withContext false
                        val json = org.json.JSONObject(streamingInfo)
                        val state = json.getInt("state")
                        when (state) {
                            0, 4 -> {
                                result = true
                                delay(500)
                                break
                            }

                            2, 3 -> {
                                // 중지 요청은 한 번만 보내고 실패는 무시
                                if (!isStop) {
                                    try {
                                        streaming?.stopStreaming()
                                        isStop = true
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        }
                        retry++
                        delay(500)
                    }
                } catch (e: Exception) {
                    // Malformed JSON or a missing "state" field also lands here and counts as
                    // failure.
                    result = false
                }
            }
            return@withContext result
        }
    }

    /** MStreamGrid 초기화 및 초기 스트리밍 시작 */
    private fun initVideo(filename: String): Job {
        // A throw from the streaming module ends the job with that cause, which the completion
        // callbacks report as an error code; the handler keeps it from crashing the app.
        return CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }).launch {
            // An empty name ends the job normally, so the callers' callbacks still seek and play
            // without starting a stream.
            if (filename.isEmpty()) return@launch
            if (!initStreamingManager()) {
                // Cancelling with a message makes the completion cause a CancellationException,
                // which the callers report as error code 1.
                this.cancel("Init is Failed!!!")
                return@launch
            }

            delay(300)
            // A null or empty reply is treated as failure below.
            val startedStreamInfo = streaming?.startStreaming(2, filename)
            if (startedStreamInfo == null || startedStreamInfo.isEmpty()) {
                this.cancel("Result is Empty!!")
            } else {
                // A missing "err" field yields null, which is not "0", so it also cancels. Only
                // the exact string "0" counts as success.
                val err = runCatching { org.json.JSONObject(startedStreamInfo).getString("err") }.getOrNull()
                if (err != "0") {
                    this.cancel("Result is not success!!")
                }
            }
        }
    }

    companion object {
        /**
         * Shared by every instance: set in initStreamingManager, and read by onMediaItemTransition
         * and release.
         */
        var streaming: Streaming? = null
    }

    /** 플레이어 정지 */
    fun stop() {
        // Stops only the player; any streaming session is left running.
        player.stop()
    }
}
