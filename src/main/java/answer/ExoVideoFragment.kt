/*
 * Plays a playlist of videos in an ExoPlayer view, maps touch gestures to seeking, brightness and
 * volume, and can hand the current item to a Cast receiver. receiveMedia turns the incoming items
 * into media sources and appends them to the player, and the playback view model's tracks list
 * mirrors the player's items index for index. FileSunExoPlayer reports player state back through
 * the CastPlayerListener callbacks, which write PlaybackTimeViewModel LiveData that the binding
 * and the observers set up in onViewCreated render. A main-looper Handler runs numbered timers
 * (hide controls, end seek, end buffering, unmute, hide lock button, cast-format toast) and a 200
 * ms position poll. Lifecycle methods come in pairs: the cast listener is added in onResume and
 * removed in onPause, the media session is activated in onStart and deactivated in onStop, and the
 * player, timers and binding are released in onDestroyView.
 */
package answer

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.ContextThemeWrapper
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem as ExoMediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata as CastMediaMetadata
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.TextTrackStyle
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.`is`.filesun.version4.ChromeCastActivity
import com.`is`.filesun.version4.R
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import app.adapter.PlaylistAdapter
import app.database.AppHelper
import app.database.MediaItem
import app.database.WatchingTimeDatabase
import callback.CastPlayerListener
import i7.CastSessionListener
import player.FileSunExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.binding.FragmentExoVideoBinding
import player.subtitle.PlaybackTimeViewModel
import player.subtitle.PlayerViewModel
import kotlin.math.abs

/**
 * Acts as the player's listener, the click handler for every control button and a cast session
 * listener; of the session callbacks only onSessionStarted does any work.
 */
class ExoVideoFragment : Fragment(),
    CastPlayerListener,
    View.OnClickListener,
    SessionManagerListener<CastSession>,
    CastSessionListener {
    /**
     * Built in onCreateView, so onTracksChanged and the menu button assume the view already
     * exists.
     */
    lateinit var popupMenu: PopupMenu
    lateinit var fadeInAnimation: Animation
    lateinit var fadeOutAnimation: Animation
    /**
     * Read again on every onResume and null when AppHelper gives no cast context; onPause uses it
     * to remove this listener and the cast activity's result uses it to end the session.
     */
    var sessionManager: SessionManager? = null
        private set
    /**
     * Null before onCreateView and after onDestroyView, which is why view access goes through safe
     * calls.
     */
    var binding: FragmentExoVideoBinding? = null
        private set
    /**
     * Fragment-scoped UI state, unlike castViewModel, which the activity shares and which carries
     * the media list, finish and pause requests and the cast-ready flag.
     */
    val playerViewModel: PlaybackTimeViewModel by viewModels()
    val castViewModel: PlayerViewModel by activityViewModels()
    /**
     * Passed as the parent of each media-source load in receiveMedia.
     */
    private val job = Job()
    /**
     * Starts from the screen size; onSizeChanged later overwrites the size with the player view's,
     * which decides the left and right halves for taps and scrolls.
     */
    private val motionHelper: MotionHelper by lazy {
        MotionHelper(
            AppHelper.getScreenWidth(
                requireContext()
            ), AppHelper.getScreenHeight(requireContext())
        )
    }
    /**
     * The window's own LayoutParams object, changed in place by the brightness code; a change
     * takes effect only when it is assigned back to window.attributes, so every write is followed
     * by that assignment.
     */
    private val windowAttributes by lazy {
        requireActivity().window.attributes
    }
    private val audioManager by lazy {
        requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    private val gestureDetector by lazy {
        GestureDetector(requireContext(), motionHelper)
    }
    private val mediaSession: MediaSessionCompat by lazy {
        MediaSessionCompat(requireContext(), "player")
    }
    /**
     * The controller is given this fragment as its listener, so its player callbacks arrive here;
     * the player getter reads through it so all code uses the controller's instance.
     */
    private val playerController: FileSunExoPlayer by lazy {
        FileSunExoPlayer(requireContext(), this)
    }
    private val player: ExoPlayer get() = playerController.player
    /**
     * Registered when the fragment is constructed, as the Activity Result API requires. When
     * ChromeCastActivity returns, the cast session is ended with stop-casting set, then, 500 ms
     * later on the view's scope, the two global PlaybackTimeViewModel values decide how local
     * playback carries on.
     */
    private val chromeCastLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        sessionManager?.endCurrentSession(true)
        viewLifecycleOwner.lifecycleScope.launch {
            delay(500L)
            // With the global flag set the item counts as finished: with 3 items and index 2
            // current, the watching time is cleared and playback is torn down; with index 0
            // current the player moves to the next item.
            if (PlaybackTimeViewModel.isGlobalEnabled()) {
                val count = player.mediaItemCount
                if (count <= 1 || player.currentMediaItemIndex == count - 1) {
                    onItemFinished()
                    onDestroyPlayback()
                } else {
                    playerController.seekNextItem(true)
                }
            } else {
                // Without the flag, the local player jumps to the position stored in the global
                // duration value.
                player.seekTo(PlaybackTimeViewModel.getGlobalDuration())
            }
            // Both globals are cleared here so the next return from the cast activity starts from
            // zero and false.
            PlaybackTimeViewModel.setGlobalDuration(0L)
            PlaybackTimeViewModel.setGlobalEnabled(false)
        }
    }
    /**
     * Message codes: 1 hides the controls, 2 polls the position, 3 ends a seekbar seek, 4 ends
     * buffering, 5 unmutes, 6 hides the lock button, 7 shows the unsupported-format toast. The
     * callback returns false, so Handler.handleMessage, empty by default, also runs.
     */
    val handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            1 -> playerViewModel.isReady.value = false
            2 -> {
                // The position is not written while a horizontal scroll seek has paused the view
                // model or the seekbar is being dragged (isLive), so the poll does not overwrite
                // the position the user is choosing.
                if (!playerViewModel.isPaused && !playerViewModel.isLive)
                    playerViewModel.updateCurrentPosition(player.currentPosition)
                // Message 2 reposts itself every 200 ms; it stops only when onMediaItemChanged
                // removes it before restarting it, or when onDestroyView clears all messages.
                sendMessageDelayed(2, 200L)
            }

            // Ends the 60 ms throttle window that the seekbar's onSeeking opens.
            3 -> playerViewModel.setSeeking(false)
            4 -> playerViewModel.setBuffering(false)
            5 -> playerViewModel.setMuted(false)
            6 -> playerViewModel.lockVisible.value = false
            // Posted by fetchMediaInfo 5 s after it rejects an extension for casting.
            7 -> AppHelper.showToast("크롬캐스트에서 지원하지 않는 미디어 포맷이라 실행 할 수 없습니다. 캐스팅을 종료해주세요")
        }
        false
    }
    /**
     * Items can be dragged and swiped; onMove returns true without changing the player or the
     * tracks list, so only swipes change the playlist.
     */
    private val itemTouchCallback = object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN,
        ItemTouchHelper.START or ItemTouchHelper.END
    ) {
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            return makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                ItemTouchHelper.START or ItemTouchHelper.END
            )
        }

        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val position = viewHolder.adapterPosition
            // The adapter position is checked against tracks and then used for both the player and
            // tracks, which keeps the two lists aligned by index; with items A, B, C, swiping B
            // removes index 1 from both.
            if (position >= 0 && position < playerViewModel.tracks.size) {
                // Swiping the only item tears playback down instead of leaving an empty player.
                if (playerViewModel.tracks.size == 1) {
                    onDestroyPlayback()
                } else {
                    player.removeMediaItem(position)
                    playerViewModel.tracks.removeAt(position)
                }
            }
        }
    }

    companion object {
        /**
         * Milliseconds moved per counted double tap; onDoubleTap adds it up in seekOffset for the
         * tooltip.
         */
        private const val SEEK_TIME = 10000
    }

    // Removes the saved watching time of the current item
    private fun deleteWatchingTime(): MediaMetadata? = try {
        player.currentMediaItem?.mediaMetadata?.let {
            val title = (it.title ?: "").toString()
            // The record is keyed by the title plus the number parsed from the artist field. It is
            // skipped when the title is empty or the number is 0, and any exception makes the
            // method return null instead of the metadata.
            val duration = (it.artist ?: "0L").toString().toLong()
            if (title.isNotEmpty() && duration != 0L) {
                WatchingTimeDatabase.create(requireContext()).deleteWatchingTime(title, duration)
            }
            it
        }
    } catch (e: Exception) {
        null
    }

    // Saves the current position as the watching time of the current item
    private fun saveWatchingTime(): MediaMetadata? = try {
        player.currentMediaItem?.mediaMetadata?.let {
            val title = (it.title ?: "").toString()
            // Uses the same title and artist-number key as deleteWatchingTime; runs through
            // onBeforeSeek before the controller seeks and again in onPause.
            val duration = (it.artist ?: "0L").toString().toLong()
            if (title.isNotEmpty() && duration != 0L) {
                WatchingTimeDatabase.create(requireContext())
                    .setWatchingTime(player.currentPosition, title, duration)
            }
            it
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Runs on the IO dispatcher and returns null when the item has no local configuration or when
     * its extension is not one of the three accepted for casting.
     */
    private suspend fun fetchMediaInfo(
        context: Context, duration: Long, mediaItem: ExoMediaItem
    ): MediaInfo? = withContext(Dispatchers.IO) {
        val config = mediaItem.localConfiguration ?: return@withContext null
        val uri = config.uri
        var url = uri.toString()
        // Only the first subtitle configuration is sent to the receiver.
        val subtitleUri = if (config.subtitleConfigurations.isNotEmpty()) {
            config.subtitleConfigurations.firstOrNull()?.uri
        } else {
            null
        }
        val metaData = CastMediaMetadata(CastMediaMetadata.MEDIA_TYPE_MOVIE).apply {
            putString(
                CastMediaMetadata.KEY_TITLE, playerViewModel.currentText
            )
            putString(
                CastMediaMetadata.KEY_SUBTITLE, getString(R.string.app_name)
            )
        }
        val ipAddress = AppHelper.getIpAddress(context)
        // The extension comes from the current title, not the URI: "clip.final.mp4" gives "mp4",
        // and a title with no dot gives an empty string, which the check below rejects.
        val extension = playerViewModel.currentText.substringAfterLast('.', "")
        // When MimeTypeMap has no entry for the extension, the content type falls back to "video/"
        // plus the extension.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "video/$extension"
        if (extension != "mkv" && extension != "mp4" && extension != "webm") {
            sendMessageDelayed(7, 5000L)
            return@withContext null
        }
        // Content URIs get the app's server address in front of them, and loopback addresses in
        // http URLs become the device's LAN address so the receiver can reach them; other schemes
        // pass unchanged.
        when (uri.scheme) {
            "content" -> {
                url = "http://$ipAddress:9070/$url"
            }
            "http" -> {
                url = url.replace("127.0.0.1", ipAddress)
            }
        }
        MediaInfo.Builder(url).apply {
            setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            setContentType(mimeType)
            setMetadata(metaData)
            setStreamDuration(duration)
            if (subtitleUri != null) {
                val mediaTracks = ArrayList<MediaTrack>()
                mediaTracks.add(
                    MediaTrack.Builder(1L, MediaTrack.TYPE_TEXT).apply {
                        setName("한국어")
                        setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        // The track gets id 1, and loadRemoteMedia turns it on by reading the
                        // first track's id.
                        setContentId("http://$ipAddress:9070/$subtitleUri")
                    }.build()
                )
                setMediaTracks(mediaTracks)
            }
            setTextTrackStyle(TextTrackStyle().apply {
                setFontStyle(TextTrackStyle.FONT_STYLE_NORMAL)
                setFontGenericFamily(TextTrackStyle.FONT_FAMILY_SANS_SERIF)
                setForegroundColor(Color.WHITE)
                setBackgroundColor(Color.argb(0, 255, 255, 255))
                setEdgeType(TextTrackStyle.EDGE_TYPE_OUTLINE)
                setEdgeColor(Color.DKGRAY)
                // The cast font scale is the local fractional subtitle size times 15; a size of
                // 0.08 gives 1.2.
                setFontScale(AppHelper.subtitleTextSize * 15)
            })
        }.build()
    }

    /**
     * A null item gives null, which receiveMedia reports as a failed load; otherwise
     * createMediaSource runs on IO under parentJob.
     */
    private suspend fun loadRemoteMediaItem(
        context: Context, data: MediaItem?, parentJob: Job
    ): MediaSource? = withContext(Dispatchers.IO + parentJob) {
        data?.let { createMediaSource(parentJob, context, it) }
    }

    /**
     * Clears the media button receiver, sets the flags, activates the session and attaches its
     * controller to the activity, then publishes the title, the callback and a state that matches
     * the player. onStart calls it whenever the session is inactive.
     */
    @Synchronized
    private fun setupMediaSession() {
        mediaSession.setMediaButtonReceiver(null)
        mediaSession.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                .or(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        )
        mediaSession.isActive = true
        MediaControllerCompat.setMediaController(requireActivity(), mediaSession.controller)
        val metadata = MediaMetadataCompat.Builder().putString(
            MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, playerViewModel.title.value
        ).build()
        mediaSession.setMetadata(metadata)
        mediaSession.setCallback(MediaSessionCallback())
        updatePlaybackState(
            when (player.isPlaying) {
                false -> PlaybackStateCompat.STATE_PAUSED
                else -> PlaybackStateCompat.STATE_PLAYING
            }
        )
    }

    /**
     * Speed, position and item are taken when the call is made; the request goes out only after
     * fetchMediaInfo finishes on the view's scope.
     */
    @Synchronized
    private fun loadRemoteMedia(castSession: CastSession) {
        val mediaItem = player.currentMediaItem ?: return
        val playbackSpeed = player.playbackParameters.speed
        val playbackPosition = player.currentPosition
        val duration = playerViewModel.durationMs
        // durationMs stays 0 until the player has reported STATE_READY, so a cast started before
        // then loads nothing.
        if (duration == 0L) return
        val remoteMediaClient = castSession.remoteMediaClient ?: return
        // Registered before load, this callback opens ChromeCastActivity on the first status
        // update and then unregisters itself, so the activity opens once per load.
        remoteMediaClient.registerCallback(object : RemoteMediaClient.Callback() {
            override fun onStatusUpdated() {
                super.onStatusUpdated()
                AppHelper.logEventAsync(7)
                chromeCastLauncher.launch(
                    Intent(
                        requireContext(), ChromeCastActivity::class.java
                    )
                )
                remoteMediaClient.unregisterCallback(this)
            }
        })
        viewLifecycleOwner.lifecycleScope.launch {
            val appContext = requireActivity().applicationContext
            val mediaInfo = fetchMediaInfo(appContext, duration, mediaItem) ?: return@launch
            // mediaTracks is null when the item has no subtitle, which gives -1 and no active
            // track ids; otherwise the subtitle track id 1 is turned on.
            val trackId = mediaInfo.mediaTracks?.get(0)?.id ?: -1L
            val request = MediaLoadRequestData.Builder().apply {
                setMediaInfo(mediaInfo)
                setAutoplay(true)
                setPlaybackRate(playbackSpeed.toDouble())
                setCurrentTime(playbackPosition)
                if (trackId != -1L) {
                    setActiveTrackIds(longArrayOf(trackId))
                }
            }.build()
            remoteMediaClient.load(request)
        }
    }

    private fun loadCastMedia(castSession: CastSession) {
        // Casting goes ahead only when AppHelper.isChargeShopReady is set; otherwise the user gets
        // a toast.
        if (AppHelper.isChargeShopReady) {
            loadRemoteMedia(castSession)
        } else {
            AppHelper.showToast("크롬캐스트 실행에 문제가 있습니다. 다시 시도해주세요.")
        }
    }

    /**
     * The position is always reported as 0; the actions list play, pause, play/pause and skip in
     * both directions, which MediaSessionCallback handles.
     */
    private fun updatePlaybackState(state: Int) {
        val playbackStateBuilder =
            PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_PLAY_PAUSE)
                .setState(state, 0L, player.playbackParameters.speed)
        mediaSession.setPlaybackState(playbackStateBuilder.build())
    }

    /**
     * The controls and the playlist are hidden before the switch, and the activity enters PiP only
     * when it is not in PiP already.
     */
    fun enterPipMode() {
        updatePlaybackState(
            if (player.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        )
        playerViewModel.isReady.value = false
        playerViewModel.playlistOpen.value = false
        if (!requireActivity().isInPictureInPictureMode) {
            val builder = PictureInPictureParams.Builder()
            requireActivity().enterPictureInPictureMode(builder.build())
        }
    }

    override fun onPlaybackState(playbackState: Int) {
        // Once ready, duration is published, and a toast is shown when no video or no audio format
        // was picked.
        if (playbackState == Player.STATE_READY) {
            // durationLive's observer copies this value into durationMs, which loadRemoteMedia
            // needs to be nonzero.
            playerViewModel.durationLive.value = player.duration
            val errorMessage = when {
                player.videoFormat == null -> ("이 형식의 비디오는 지원하지 않습니다.\n외부 플레이어를 사용해 주세요.")
                player.audioFormat == null -> ("이 형식의 오디오는 지원하지 않습니다.\n외부 플레이어를 사용해 주세요.")
                else -> return
            }
            AppHelper.showToast(errorMessage)
        }
    }

    override fun onSizeChanged(width: Int, height: Int) {
        // Touches arrive in the player view's coordinates, so its size, not the video surface's,
        // splits the screen into halves.
        motionHelper.viewWidth = binding?.playerExo?.width ?: width
        motionHelper.viewHeight = binding?.playerExo?.height ?: height
    }

    /**
     * Reached when the controller reports an item as finished, and from the cast result when the
     * last item has been played remotely.
     */
    override fun onItemFinished() {
        deleteWatchingTime()
    }

    override fun onBeforeSeek() {
        saveWatchingTime()
    }

    /**
     * Does nothing unless the tracks include a text group; the subtitle menu entry is shown as
     * soon as one exists.
     */
    override fun onTracksChanged(tracks: Tracks) {
        tracks.groups.firstOrNull {
            it.type == C.TRACK_TYPE_TEXT
        } ?: return
        popupMenu.menu.run {
            repeat(this.size()) {
                this.getItem(it).apply {
                    if (this.title == "자막 설정") {
                        isVisible = true
                    }
                }
            }
        }
        // A group counts only when its first format has both a label and a language.
        val groups = ArrayList<Pair<String, String>>()
        for (trackGroupInfo in tracks.groups) {
            if (trackGroupInfo.type != C.TRACK_TYPE_TEXT) continue
            val group = trackGroupInfo.mediaTrackGroup
            if (group.length > 0) {
                val label = group.getFormat(0).label ?: continue
                val language = group.getFormat(0).language ?: continue
                groups.add(Pair(label, language))
            }
        }
        // Only when a Korean track exists does the code go on to prefer "ko" and rebuild the
        // language submenu.
        groups.firstOrNull {
            it.second == "ko"
        } ?: return
        val parameters = player.trackSelector?.parameters?.buildUpon()
            ?.setPreferredTextLanguage("ko")?.build() ?: return
        player.trackSelector?.parameters = parameters
        val languageMenu = popupMenu.menu.findItem(R.id.btn_subtitle).subMenu!!.findItem(R.id.btn_language)
        languageMenu.subMenu!!.clear()
        // Item ids start at 20000 in track order; a track labelled "Korean" with language "ko"
        // becomes id 20000 titled "(ko)Korean", which the menu click listener parses back to "ko".
        groups.forEachIndexed { index, pair ->
            languageMenu.subMenu!!.add(0, index + 20000, 0, "(${pair.second})${pair.first}")
        }
        popupMenu.menu.run {
            repeat(this.size()) {
                this.getItem(it).apply {
                    if (this.title == "자막 설정") {
                        isVisible = true
                    }
                }
            }
        }
    }

    override fun onErrorCode(errorCode: Int) {
        AppHelper.showToast("재생에 실패했어요.")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return FragmentExoVideoBinding.inflate(inflater, container, false).apply {
            // Saves the window's brightness before any gesture changes it, so leaving PiP can
            // restore it.
            AppHelper.currentBright = windowAttributes.screenBrightness
            fadeInAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in)
            fadeOutAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out)
            CastButtonFactory.setUpMediaRouteButton(
                requireContext(),
                castButton
            )
            lifecycleOwner = viewLifecycleOwner
            binding = this

            playerExo.player = playerController.player
            // Subtitles are pinned to the top of the player view in white sans-serif with a dark
            // gray outline; the cast to FrameLayout.LayoutParams assumes the subtitle view's
            // parent is a FrameLayout.
            playerExo.subtitleView?.let {
                it.setPadding(0, 0, 0, 25)
                it.setFractionalTextSize(AppHelper.subtitleTextSize, true)
                it.setBackgroundColor(Color.TRANSPARENT)
                it.setStyle(
                    CaptionStyleCompat(
                        Color.WHITE,
                        Color.TRANSPARENT,
                        Color.TRANSPARENT,
                        CaptionStyleCompat.EDGE_TYPE_OUTLINE,
                        Color.DKGRAY,
                        Typeface.SANS_SERIF,
                    )
                )
                val params = it.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.TOP
                it.layoutParams = params
            }
            viewModel = playerViewModel
            playing = AppHelper.isShowVideoHelp
            popupMenu = PopupMenu(
                ContextThemeWrapper(requireContext(), R.style.PopupMenuStyles),
                btnMenu,
                Gravity.CENTER
            ).apply {
                menuInflater.inflate(R.menu.menu_video_option, menu)
                setOnMenuItemClickListener { item ->
                    // Ids from 20000 are the subtitle languages added in onTracksChanged; the menu
                    // resource's own ids (0x7f...) go to PlayerMenuClickListener.
                    if (item.itemId !in 20000 until 30000) return@setOnMenuItemClickListener PlayerMenuClickListener(binding!!, this@ExoVideoFragment).onMenuItemClick(item)
                    val title = item.title?.toString() ?: return@setOnMenuItemClickListener false
                    // This relies on the "(language)label" title format built in
                    // onTracksChanged.
                    val language = title.substringAfter("(").substringBefore(")")
                    val parameters = player.trackSelector?.parameters?.buildUpon()
                        ?.setPreferredTextLanguage(language)?.build()
                        ?: return@setOnMenuItemClickListener false
                    player.trackSelector?.parameters = parameters
                    true
                }
                // Clears the menu button's selected state whenever the menu closes, through an
                // item or by dismissal.
                setOnDismissListener {
                    btnMenu.isSelected = false
                    PlayerMenuDismissListener(binding!!, this@ExoVideoFragment).onDismiss(it)
                }
            }
            // The end and bottom playlists are built the same way and share one swipe callback;
            // reverseLayout puts item 0 at the bottom, and the adapter is dropped when the list
            // leaves the window.
            layoutPlaylistEnd.playlistRecycler.apply {
                adapter = PlaylistAdapter().apply {
                    setClickListener(this@ExoVideoFragment)
                }
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(requireContext()).apply {
                    reverseLayout = true
                }
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        adapter = null
                    }
                })
                ItemTouchHelper(itemTouchCallback).attachToRecyclerView(this)
            }
            layoutPlaylistBottom.playlistRecycler.apply {
                adapter = PlaylistAdapter().apply {
                    setClickListener(this@ExoVideoFragment)
                }
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(requireContext()).apply {
                    reverseLayout = true
                }
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        adapter = null
                    }
                })
                ItemTouchHelper(itemTouchCallback).attachToRecyclerView(this)
            }
            // Every one of these views routes to onClick, which tells them apart by comparing
            // against the binding's views.
            listOf(layoutRoot,
                layoutHelp.layoutRoot,
                layoutHelp.btnHelp,
                btnExit,
                btnMenu,
                btnPlaySpeed,
                btnLock,
                btnLockOpen,
                btnForward,
                btnPrevious,
                btnRotate,
                btnPlay,
                btnScreenScale,
                btnPlaylist,
                layoutPlaylistEnd.layoutPlaylistRoot,
                layoutPlaylistBottom.layoutPlaylistRoot,
                layoutPlaylistBottom.btnPlaylistExit,
                layoutPlaylistBottom.btnQuestionMark,
                layoutPlaylistEnd.btnPlaylistExit,
                layoutPlaylistEnd.btnQuestionMark).forEach {
                it.setOnClickListener(this@ExoVideoFragment)
            }
            // While locked, a touch only toggles the lock button. ACTION_UP goes to handleTouchEnd
            // and is never passed to the GestureDetector; all other events go to the detector and
            // are consumed so the rest of the gesture arrives.
            playerExo.setOnTouchListener { _, event ->
                if (playerViewModel.isLocked.value == true) {
                    playerViewModel.lockVisible.value = playerViewModel.lockVisible.value != true
                    return@setOnTouchListener false
                }
                if (event != null && event.action == MotionEvent.ACTION_UP) {
                    motionHelper.handleTouchEnd(event)
                    false
                } else {
                    gestureDetector.onTouchEvent(event)
                    true
                }
            }
            seekbarTime.setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams?) {
                    // Seeks only while a drag is in progress and not already seeking; message 3
                    // clears the seeking flag after 60 ms, so at most one seek starts per 60 ms.
                    if (seekParams != null && !playerViewModel.isSeeking && playerViewModel.isLive) {
                        playerViewModel.setSeeking(true)
                        sendMessageDelayed(3, 60L)
                        playerController.seekTo(seekParams.progress.toLong())
                    }
                }

                // Starting a drag pauses the player, marks it live, shows the controls and cancels
                // their pending hide.
                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
                    playerViewModel.setLive(true)
                    playerViewModel.isReady.value = true
                    handler.removeMessages(1)
                    player.pause()
                }

                // On release the player resumes and seeks to the final progress, which covers
                // moves the throttle skipped.
                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
                    playerViewModel.setLive(false)
                    playerViewModel.isReady.value = true
                    player.play()
                    if (seekBar != null) {
                        playerController.seekTo(seekBar.progress.toLong())
                    }
                }
            })
            // Both seekbars only display values; brightness and volume change through vertical
            // scroll gestures writing the view model.
            seekbarBrightnessControl.isEnabled = false
            seekbarVolumeControl.isEnabled = false
        }.root
    }

    override fun onSessionStarting(castSession: CastSession) {
    }

    override fun onSessionStarted(castSession: CastSession, sessionId: String) {
        // The cast device fetches the item and its subtitle from the app's media server (port 9070).
        AppHelper.startServer()
        loadCastMedia(castSession)
    }

    override fun onSessionStartFailed(castSession: CastSession, error: Int) {
    }

    override fun onSessionEnding(castSession: CastSession) {
    }

    override fun onSessionEnded(castSession: CastSession, error: Int) {
    }

    override fun onSessionResuming(castSession: CastSession, sessionId: String) {
    }

    override fun onSessionResumed(castSession: CastSession, wasSuspended: Boolean) {
    }

    override fun onSessionResumeFailed(castSession: CastSession, error: Int) {
    }

    override fun onSessionSuspended(castSession: CastSession, reason: Int) {
    }

    /**
     * Releases the media session and broadcasts "changeSystemUI" when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaSession.release()
        requireContext().sendBroadcast(Intent("changeSystemUI"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling job stops any receiveMedia loads still in flight; the timers and the
        // position polling (message 2) end with the view.
        job.cancel()
        handler.removeCallbacksAndMessages(null)
        binding = null
        // The cast-ready flag is cleared, the player stopped and released, and the window
        // brightness reset to AppHelper.defaultBright.
        castViewModel.isCastReady = false
        playerController.stop()
        playerController.release()
        windowAttributes.screenBrightness = AppHelper.defaultBright
        requireActivity().window.attributes = windowAttributes
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
        playerViewModel.isPlaying.value = isPlaying
    }

    /**
     * The toast for empty data does not stop the method; the coroutine still runs and tears
     * playback down when the player ends up empty.
     */
    fun receiveMedia(data: ArrayList<MediaItem>) {
        if (data.isEmpty()) AppHelper.showToast("비디오 전송에 실패했습니다. 관리자에게 문의해주세요.")
        val originalCount = player.mediaItemCount
        playerViewModel.setLoadCompleted(false)
        var firstLoaded = false
        viewLifecycleOwner.lifecycleScope.launch {
            // When the player is empty, the first item becomes the player's only source and
            // playback starts on it; later items are appended.
            if (originalCount <= 0) {
                val mediaSource = loadRemoteMediaItem(requireContext(), data.firstOrNull(), job)
                if (mediaSource != null) {
                    firstLoaded = true
                    player.setMediaSource(mediaSource)
                    playerController.seekFirstItem()
                    playerViewModel.tracks.add(mediaSource.mediaItem)
                } else {
                    AppHelper.showToast("재생에 실패하였습니다. 관리자에게 문의해주세요.")
                }
            }
            // The loop starts at 1 only when the first item has already been loaded. Otherwise the
            // first source that loads successfully starts playback.
            var index = if (firstLoaded) 1 else 0
            while (index < data.size) {
                val mediaSource = loadRemoteMediaItem(requireContext(), data[index], job)
                index++
                if (mediaSource != null) {
                    player.addMediaSource(mediaSource)
                    if (originalCount <= 0 && !firstLoaded) { firstLoaded = true; playerController.seekFirstItem() }
                    playerViewModel.tracks.add(mediaSource.mediaItem)
                } else {
                    AppHelper.showToast("재생에 실패하였습니다. 관리자에게 문의해주세요.")
                }
            }
            if (player.mediaItemCount == 0) onDestroyPlayback()
            playerViewModel.setLoadCompleted(true)
        }
    }

    /**
     * Only broadcasts "playerRemove"; the player itself is not stopped here.
     */
    fun onDestroyPlayback() {
        requireContext().sendBroadcast(Intent("playerRemove"))
    }

    override fun onEnded() = onDestroyPlayback()

    /** Called once when under 2 s remain: moves on to the next item when auto-next is on. */
    fun onPlaybackNearEnd() {
        if (AppHelper.isNextMovie) playerController.seekNextItem(true)
    }

    /**
     * Earlier messages with the same code are not removed here; callers that need a single pending
     * timer call removeMessages first.
     */
    fun sendMessageDelayed(tag: Int, delay: Long) {
        handler.sendEmptyMessageDelayed(tag, delay)
    }

    override fun showTimeout(delay: Int) = onMuteChanged(delay.toLong(), true)

    /**
     * Each mute re-arms the unmute timer, so a later call with a 3000 ms delay replaces an earlier
     * pending one.
     */
    fun onMuteChanged(delay: Long, muted: Boolean) {
        if (muted) {
            playerViewModel.setMuted(true)
            handler.removeMessages(5)
            sendMessageDelayed(5, delay)
        } else {
            playerViewModel.setMuted(false)
            handler.removeMessages(5)
        }
    }

    /**
     * Items without metadata are ignored. Controls are shown, and a 2 s hide is queued only when
     * the index differs from the one last stored.
     */
    override fun onMediaItemChanged(mediaItem: ExoMediaItem?) {
        val metadata = mediaItem?.mediaMetadata ?: return
        val title = metadata.title.toString()
        playerViewModel.isReady.value = true
        val index = player.currentMediaItemIndex
        if (index != playerViewModel.currentIndex.value) {
            sendMessageDelayed(1, 2000L)
        }
        playerViewModel.currentIndex.value = player.currentMediaItemIndex
        playerViewModel.setCompleted(false)
        playerViewModel.title.value = title
        playerViewModel.currentText = title
        playerViewModel.showTitle.value = true
        // Removing message 2 before sending it keeps a single 200 ms poll chain running across
        // item changes.
        handler.removeMessages(2)
        handler.sendEmptyMessage(2)
    }

    override fun onClick(view: View?) {
        if (view == null) return
        when (view) {
            binding?.layoutHelp?.btnHelp -> {
                // The counter goes up on each help tap, and the sixth tap turns the video help
                // flag off.
                val count = playerViewModel.progressTracker.get() + 1
                playerViewModel.progressTracker.set(count)
                if (count > 5) {
                    AppHelper.isShowVideoHelp = false
                }
            }

            binding?.btnExit -> onDestroyPlayback()

            binding?.btnPlay -> playerController.togglePlayPause()

            binding?.btnForward -> playerController.seekNextItem(false)

            binding?.btnPrevious -> playerController.seekPreviousItem()

            binding?.btnRotate -> {
                // Switches to user portrait when AppHelper.getDeviceOrientation returns 0, and to
                // user landscape otherwise.
                requireActivity().requestedOrientation = if (AppHelper.getDeviceOrientation(requireActivity()) == 0) ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                else ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            }

            binding?.btnScreenScale -> {
                // Steps through 0 to 4 and wraps to 0 after 4; the value goes straight to
                // resizeMode, where ExoPlayer's 0 to 4 are fit, fixed width, fixed height, fill
                // and zoom, matching the labels set here.
                playerViewModel.screenScale = playerViewModel.screenScale + 1
                when (playerViewModel.screenScale) {
                    1 -> {
                        playerViewModel.label.value = "가로모드"
                        binding?.textScreenScale?.text = "가로모드"
                        binding?.imageButtonScreenScale?.setImageResource(R.drawable.icon_screen_width)
                    }

                    2 -> {
                        playerViewModel.label.value = "세로모드"
                        binding?.textScreenScale?.text = "세로모드"
                        binding?.imageButtonScreenScale?.setImageResource(R.drawable.icon_screen_height)
                    }

                    3 -> {
                        playerViewModel.label.value = "풀스크린"
                        binding?.textScreenScale?.text = "풀스크린"
                        binding?.imageButtonScreenScale?.setImageResource(R.drawable.icon_screen_fill)
                    }

                    4 -> {
                        playerViewModel.label.value = "확대모드"
                        binding?.textScreenScale?.text = "확대모드"
                        binding?.imageButtonScreenScale?.setImageResource(R.drawable.icon_screen_zoom)
                    }

                    else -> {
                        playerViewModel.screenScale = 0
                        playerViewModel.label.value = "최적모드"
                        binding?.textScreenScale?.text = "최적모드"
                        binding?.imageButtonScreenScale?.setImageResource(R.drawable.icon_screen_fit)
                    }
                }
                binding?.playerExo?.resizeMode = playerViewModel.screenScale
                playerViewModel.isReady.value = true
            }

            binding?.btnPlaylist -> {
                // Toggles the playlist and re-arms the 2 s hide of the controls.
                playerViewModel.playlistOpen.value = playerViewModel.playlistOpen.value != true
                handler.removeMessages(1)
                sendMessageDelayed(1, 2000L)
            }

            binding?.layoutPlaylistBottom?.btnPlaylistExit -> playerViewModel.playlistOpen.value = false

            binding?.layoutPlaylistEnd?.btnPlaylistExit -> playerViewModel.playlistOpen.value = false

            binding?.layoutPlaylistBottom?.btnQuestionMark -> {
                AppHelper.showToast("추가된 컨텐츠를 옆으로 밀면 리스트에서 제거됩니다.")
            }

            binding?.layoutPlaylistEnd?.btnQuestionMark -> {
                AppHelper.showToast("추가된 컨텐츠를 옆으로 밀면 리스트에서 제거됩니다.")
            }

            binding?.btnMenu -> popupMenu.show()

            // Locking shows the lock button and hides the other controls; touches then only toggle
            // the lock button.
            binding?.btnLock -> {
                AppHelper.showToast("화면 잠금이 설정되었습니다.")
                playerViewModel.isLocked.value = true
                playerViewModel.lockVisible.value = true
                playerViewModel.isReady.value = false
            }

            binding?.btnLockOpen -> {
                AppHelper.showToast("화면 잠금이 해제되었습니다.")
                playerViewModel.isLocked.value = false
            }

            binding?.btnPlaySpeed -> {
                val playSpeed = arrayOf("0.5x", "0.8x", "1.0x(기본)", "1.2x", "1.5x", "2.0x", "2.5x", "3.0x")
                AlertDialog.Builder(requireActivity())
                    .setTitle("재생속도")
                    .setItems(playSpeed) { _, index ->
                        player.playbackParameters = player.playbackParameters
                            .withSpeed((playSpeed[index].substring(0, 3) + "f").toFloat())
                        binding?.speedText?.text = "속도 (${playSpeed[index].substring(0, 4)})"
                        // Indexes 3 and up (1.2x and faster) show the max icon, index 2 (1.0x) the
                        // medium icon, and slower speeds the min icon.
                        val imageResource = when {
                            index >= 3 -> R.drawable.icon_play_speed_max
                            index == 2 -> R.drawable.icon_play_speed_med
                            else -> R.drawable.icon_play_speed_min
                        }
                        binding?.imageButtonSpeed?.setImageResource(imageResource)
                    }.setNegativeButton("취소") { dialog, _ ->
                        dialog.dismiss()
                    }.show()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape is stored as 0 and anything else as 1.
        playerViewModel.orientation.value = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 0 else 1
    }

    override fun onPause() {
        super.onPause()
        try {
            // While a cast is being set up the local player is not paused; the position is saved
            // either way, and any exception on this path is swallowed.
            if (!castViewModel.isCastReady) {
                player.pause()
            }
            onBeforeSeek()
            castViewModel.isCastReady = false
            sessionManager?.removeSessionManagerListener(this, CastSession::class.java)
        } catch (e: Exception) {
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        val window = requireActivity().window
        val params = windowAttributes
        // In PiP the brightness falls back to AppHelper.defaultBright; leaving PiP restores the
        // brightness last set by the user.
        params.screenBrightness = if (isInPictureInPictureMode) {
            AppHelper.defaultBright
        } else AppHelper.currentBright
        window.attributes = params
    }

    override fun onPlaylistItemClick(position: Int) {
        super.onPlaylistItemClick(position)
        // A click on the current item or on a negative position does nothing.
        if (position != player.currentMediaItemIndex && position >= 0) {
            playerController.seekToSpecificItem(position)
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause: the listener is added on each resume and removed on each pause.
        val manager = AppHelper.getCastContext(requireContext())?.sessionManager
        sessionManager = manager
        manager?.addSessionManagerListener(this, CastSession::class.java)
    }

    override fun onStart() {
        super.onStart()
        // onStop marks the session inactive, so it is set up again here.
        if (!mediaSession.isActive) {
            setupMediaSession()
        }
    }

    override fun onSeek(position: Long) {
        playerViewModel.updateCurrentPosition(position)
    }

    /**
     * Deactivates the media session that onStart set up and pauses playback.
     */
    override fun onStop() {
        super.onStop()
        if (mediaSession.isActive) {
            mediaSession.isActive = false
        }
        if (player.isPlaying) {
            player.pause()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            // Forces user landscape and applies window insets once the view exists; the binding is
            // null-checked because the coroutine runs after this method returns.
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            val window = requireActivity().window
            val root = binding?.root ?: return@launch
            AppHelper.applyWindowInsets(window, root, false, false)
        }
        // Shared view model events: finish tears playback down, a pause request pauses, and each
        // non-null media list is appended through receiveMedia.
        castViewModel.finished.observe(viewLifecycleOwner) {
            onDestroyPlayback()
        }
        castViewModel.playerBackPressed.observe(viewLifecycleOwner, BooleanResultObserver(castViewModel, this))
        castViewModel.pauseRequested.observe(viewLifecycleOwner) {
            if (it) {
                player.pause()
            }
        }
        castViewModel.mediaList.observe(viewLifecycleOwner) {
            if (it != null) {
                receiveMedia(it)
            }
        }
        // Converts the window brightness to a 0 to 100 scale: 0.45 becomes 45, and the default -1
        // (no override) becomes 100 through abs.
        playerViewModel.brightness.value = abs(AppHelper.currentBright * 100).toInt()
        playerViewModel.brightness.observe(viewLifecycleOwner) { value ->
            val icon: Int
            // The window value is kept within 0.01 to 1.0: 100 or more gives 1.0, 1 or less gives
            // 0.01, and 40 gives 0.4.
            if (value >= 100) {
                windowAttributes.screenBrightness = 1.0f
                icon = R.drawable.icon_brightness_max
            } else if (value <= 1) {
                windowAttributes.screenBrightness = 0.01f
                icon = R.drawable.icon_brightness_min
            } else {
                windowAttributes.screenBrightness = value / 100f
                icon = R.drawable.icon_brightness_med
            }
            binding?.imageBrightness?.setImageResource(icon)
            binding?.imageGesture?.setImageResource(icon)
            AppHelper.currentBright = windowAttributes.screenBrightness
            requireActivity().window.attributes = windowAttributes
        }
        playerViewModel.volume.value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        playerViewModel.volume.observe(viewLifecycleOwner) { value ->
            var volume = value
            // The volume is kept within 0 to 15 before it is applied, with
            // FLAG_REMOVE_SOUND_AND_VIBRATE so no sound or vibration plays on the change.
            if (volume >= 15) {
                binding?.imageVolume?.setImageResource(R.drawable.icon_volume_max)
                binding?.imageGesture?.setImageResource(R.drawable.icon_volume_max)
                volume = 15
            } else if (volume > 0) {
                binding?.imageVolume?.setImageResource(R.drawable.icon_volume_med)
                binding?.imageGesture?.setImageResource(R.drawable.icon_volume_med)
            } else {
                binding?.imageVolume?.setImageResource(R.drawable.icon_volume_min)
                binding?.imageGesture?.setImageResource(R.drawable.icon_volume_min)
                volume = 0
            }
            audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                volume,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
            )
        }
        // Each buffering start re-arms a single 1 s timer that clears the buffering flag.
        playerViewModel.buffering.observe(viewLifecycleOwner) {
            if (it == true) {
                handler.removeMessages(4)
                sendMessageDelayed(4, 1000L)
            }
        }
        // Keeps a plain copy of the duration for loadRemoteMedia, which runs outside any observer.
        playerViewModel.durationLive.observe(viewLifecycleOwner) {
            playerViewModel.durationMs = it
        }
        playerViewModel.durationLive.observe(viewLifecycleOwner, PositionObserver(playerViewModel))
        playerViewModel.currentPositionLive.observe(viewLifecycleOwner, TimeRemainingObserver(playerViewModel, this))
        playerViewModel.positionText.observe(viewLifecycleOwner) { binding?.textviewPosition?.text = it }
        playerViewModel.durationText.observe(viewLifecycleOwner) { binding?.textviewDuration?.text = it }
        // Each time the controls are shown, the hide timer restarts at AppHelper.hideTime; the
        // lock button's timer below works the same way.
        playerViewModel.isReady.observe(viewLifecycleOwner) {
            if (it == true) {
                handler.removeMessages(1)
                sendMessageDelayed(1, AppHelper.hideTime)
            }
        }
        playerViewModel.lockVisible.observe(viewLifecycleOwner) {
            if (it) {
                handler.removeMessages(6)
                sendMessageDelayed(6, AppHelper.hideTime)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            resetShowProgress(playerViewModel)
        }
    }

    /**
     * Play and pause also publish the new state; the skip calls leave publishing to later state
     * updates.
     */
    inner class MediaSessionCallback : MediaSessionCompat.Callback() {
        override fun onSkipToPrevious() {
            playerController.seekPreviousItem()
        }

        override fun onPause() {
            player.pause()
            updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
        }

        override fun onPlay() {
            player.play()
            updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
        }

        override fun onSkipToNext() {
            playerController.seekNextItem()
        }
    }

    /**
     * Turns taps and scrolls on the player view into seeks, brightness or volume. Values recorded
     * in onDown are the baseline for a scroll, and handleTouchEnd closes each gesture.
     */
    inner class MotionHelper(var viewWidth: Int, var viewHeight: Int) : GestureDetector.SimpleOnGestureListener() {
        private var startPosition = 0L
        private var startVolume = 0
        private var startBrightness = 0
        private var seekOffset = 0
        private var seekDirection = 0 // 1:rewind 2:ff
        private var scrollSeekDelta = 0
        private var scrollMode = 0 // 1:seek 2:brightness 3:volume
        /**
         * True from the first tap until its 200 ms timer runs out, and during the 300 ms window
         * after a counted double tap.
         */
        private var doubleTapPending = false
        /**
         * Set once a brightness or volume scroll has changed something, so handleTouchEnd keeps
         * the controls visible at the end of that gesture.
         */
        private var scrollAdjusted = false
        lateinit var doubleClickDelayJob: Job

        fun handleTouchEnd(event: MotionEvent) {
            val visible = playerViewModel.isReady
            // The controls toggle on each lift, but stay shown while a double tap is pending or
            // after a brightness or volume scroll.
            visible.value = visible.value != true || doubleTapPending || scrollAdjusted
            // After a scroll, a seek-mode gesture resumes playback, and all scroll state is reset
            // with the controls hidden; onDoubleTap then counts this lift as a tap.
            if (scrollSeekDelta != 0 || scrollMode != 0) {
                if (scrollMode == 1) {
                    player.play()
                }
                scrollAdjusted = false
                scrollMode = 0
                playerViewModel.setPaused(false)
                startPosition = 0L
                scrollSeekDelta = 0
                playerViewModel.isReady.value = false
                playerViewModel.label.value = null
            }
            scrollMode = 0
            onDoubleTap(event)
        }

        /**
         * The first tap only opens a 200 ms window. A tap inside it cancels that timer and seeks
         * 10 s toward the side tapped, then opens a 300 ms window for more taps. Two left taps
         * give seekOffset -10000 and a 10 s rewind tooltip; a third quick one gives -20000.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (e != null) {
                if (::doubleClickDelayJob.isInitialized) {
                    doubleClickDelayJob.cancel()
                }
                if (!doubleTapPending) {
                    doubleTapPending = true
                    doubleClickDelayJob = CoroutineScope(Dispatchers.Main).launch {
                        delay(200L)
                        doubleTapPending = false
                        seekOffset = 0
                        seekDirection = 0
                    }
                    return true
                }
                if (e.x < viewWidth / 2) {
                    seekOffset -= SEEK_TIME
                    seekDirection = 1
                    if (seekOffset < 0) {
                        playerViewModel.updateTooltip(seekOffset * -1, false)
                    } else playerViewModel.updateTooltip(seekOffset, true)
                    playerController.seekBack()
                } else {
                    seekOffset += SEEK_TIME
                    seekDirection = 2
                    if (seekOffset >= 0) {
                        playerViewModel.updateTooltip(seekOffset, true)
                    } else playerViewModel.updateTooltip(seekOffset * -1, false)
                    playerController.seekForward()
                }
                sendMessageDelayed(1, 1000L)
                doubleClickDelayJob = CoroutineScope(Dispatchers.Main).launch {
                    delay(300L)
                    doubleTapPending = false
                    seekOffset = 0
                    seekDirection = 0
                }
                playerViewModel.repeatCount.value = 1
            }
            return true
        }

        override fun onDown(e: MotionEvent): Boolean {
            // Baselines for a new gesture: player position, brightness on the 0 to 100 scale, and
            // the current music volume.
            startPosition = player.currentPosition
            startBrightness = abs(windowAttributes.screenBrightness * 100).toInt()
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            return true
        }

        override fun onFling(
            e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float
        ): Boolean {
            return true
        }

        /**
         * Deltas are measured from the gesture's first event, not from the previous one. The first
         * call picks the mode: mostly horizontal means seek, vertical on the left half brightness,
         * vertical on the right half volume; later calls apply it.
         */
        override fun onScroll(
            e0: MotionEvent?, e1: MotionEvent, distanceX: Float, distanceY: Float
        ): Boolean {
            if (e0 == null || e1 == null) return true
            val deltaX = e1.x - e0.x
            val deltaY = e1.y - e0.y
            if (scrollMode == 0) {
                scrollMode = if (abs(deltaX) > abs(deltaY)) {
                    1
                } else {
                    if (e0.x < viewWidth / 2) {
                        2
                    } else 3
                }
            } else {
                if (playerViewModel.isReady.value == false) {
                    playerViewModel.isReady.value = true
                }
                when (scrollMode) {
                    1 -> {
                        player.pause()
                        playerViewModel.setPaused(true)
                        // Every 6 px is one second: dragging 120 px right gives 20 s, so the seek
                        // goes to the start position plus 20000 ms.
                        val seconds = deltaX.toInt() / 6
                        scrollSeekDelta = seconds * 1000
                        if (seconds >= 0) {
                            playerViewModel.updateTooltip(scrollSeekDelta, true)
                        } else playerViewModel.updateTooltip(scrollSeekDelta * -1, false)
                        playerController.seekTo(startPosition + scrollSeekDelta)
                        playerViewModel.repeatCount.value = 1
                    }

                    2 -> {
                        if (!scrollAdjusted) {
                            scrollAdjusted = true
                        }
                        // Every 4 px upward adds one point: starting at 50 and dragging 80 px up
                        // gives 70%, kept between 1 and 100.
                        val brightness = startBrightness + (-deltaY / 4).toInt()
                        playerViewModel.label.value = if (brightness >= 100) "100%" else if (brightness <= 1) "1%" else "$brightness%"
                        playerViewModel.brightness.value = if (brightness >= 100) 100 else if (brightness > 1) brightness else 1
                        playerViewModel.repeatCount.value = 2
                    }

                    3 -> {
                        if (!scrollAdjusted) {
                            scrollAdjusted = true
                        }
                        // Every 30 px upward adds one step: starting at 7 and dragging 60 px up
                        // gives 9, shown as 60%, with 15 and above shown as MAX and 0 and below as
                        // MUTE.
                        val volume = startVolume + (-deltaY / 30).toInt()
                        playerViewModel.label.value = if (volume >= 15) "MAX" else if (volume <= 0) "MUTE" else "${(volume.toFloat() / 15 * 100).toInt()}%"
                        playerViewModel.volume.value = if (volume >= 15) 15 else if (volume <= 0) 0 else volume
                        playerViewModel.repeatCount.value = 3
                    }

                    else -> return true
                }
            }
            return true
        }
    }
}
