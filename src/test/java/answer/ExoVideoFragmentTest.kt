// The video player (frag_video) as MainActivity opens it from the storage page's "videoPlay" broadcast, used as a user does.
package answer

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.media.session.MediaSession
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.database.AppHelper
import app.database.MediaItem
import app.database.WatchingTimeDatabase
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.`is`.filesun.version4.MainActivity
import com.`is`.filesun.version4.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Server
import java.io.File
import java.time.Duration

/**
 * Each test gets a fresh server and MainActivity from launch(), then opens the player with open(),
 * which sends the storage page's broadcast. It drives the player through views, touches, the seek
 * bar listener, the looper clock and reflection into the media session. It then checks the
 * ExoPlayer state and the labels the fragment shows. Tests that depend on an AppHelper setting
 * assign it before open().
 */
@RunWith(RobolectricTestRunner::class)
class ExoVideoFragmentTest {
    /**
     * Started in launch() and stopped in stop(), so each test has its own server.
     */
    private lateinit var server: Server
    /**
     * Set in launch(); activity reads it again on every access.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity: MainActivity get() = controller.get()
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Looked up by tag on every access, so it becomes null once the player closes;
     * assertNull(fragment) relies on that.
     */
    private val fragment: ExoVideoFragment? get() = activity.supportFragmentManager.findFragmentByTag("frag_video") as ExoVideoFragment?
    private val player: ExoPlayer get() = fragment!!.binding!!.playerExo.player as ExoPlayer

    /**
     * The server comes first so that it is already set as the app's server when MainActivity is
     * built. MainPage.start answers the splash's result with RESULT_CANCELED.
     */
    @Before
    fun launch() {
        // startServer also writes the server's base URL to the "filesun.server" system property.
        server = MainPage.startServer()
        controller = MainPage.start(MainPage.launcherIntent())
        // Runs the work that setup and the splash result posted to the main thread.
        idle()
        // Frames take no time on the looper clock (and animations none): an idle leaves the clock, and so the player,
        // where it is, and an advance moves it by just its length.
        ShadowChoreographer.setFrameDelay(Duration.ZERO)
        // A scale of 0 makes animators finish at once, so visibility checks after an idle see
        // final states.
        ValueAnimator.setDurationScale(0f)
        // The download-folder grant the app checks: a persisted tree URI of Download/FileSun.
        context.contentResolver.takePersistableUriPermission(
            Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FFileSun"),
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
    }

    /**
     * Only the server is stopped here; the activity is left as the test ends.
     */
    @After
    fun stop() = server.stop()

    /** Runs what is posted to the main thread without moving the clock (the player stays where it is). */
    private fun idle(rounds: Int = 10) = repeat(rounds) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }

    /** Lets the clock run (the player plays) until done. */
    private fun waitFor(ms: Long = 5000, done: () -> Boolean) = PlayerLaunch.waitFor(done, ms)

    /** A file on the storage page (60 s of silence as WAV, or bytes no extractor reads) with its saved position. */
    private fun video(name: String, playable: Boolean = false): MediaItem.VideoData {
        // Unplayable items are 4096 bytes, which is why later tests look their history up with
        // 4096L.
        val file = File(context.cacheDir, name).apply { writeBytes(if (playable) PlayerLaunch.wav(480000) else ByteArray(4096)) }
        // History is keyed on name and length, so a reopened file carries the position saved for
        // it, which is how the resume test gets back 20000.
        val history = WatchingTimeDatabase.create(context).getWatchingTime(name, file.length())
        // The last two arguments are empty here; PlayerCastTest passes a subtitle file's name and
        // URI in those places.
        return MediaItem.VideoData(file.path, name, file.length(), history, "", "")
    }

    /**
     * Items reach the fragment only through the broadcast, as the storage page sends them.
     */
    private fun open(vararg items: MediaItem) {
        // The spread operator turns the vararg array into the ArrayList the "datas" extra carries.
        activity.sendBroadcast(Intent("videoPlay").putExtra("datas", arrayListOf(*items)))
        // Thirty rounds let the fragment transaction and the player's preparation settle without
        // moving the clock.
        idle(30)
    }

    /** Moves the clock by ms (the fragment's timers run). */
    private fun advance(ms: Long) = repeat((ms / 100).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(5) }

    /**
     * The !! turns a closed player or a missing id into an exception at the call.
     */
    private fun view(id: Int): View = fragment!!.requireView().findViewById<View>(id)!!
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    /**
     * Idling after the click runs the work the click posted.
     */
    private fun click(id: Int) { view(id).performClick(); idle() }
    /**
     * Returns the resource id the ImageView's drawable was created from, so it can be compared
     * with R.drawable values.
     */
    private fun drawable(id: Int) = shadowOf((view(id) as ImageView).drawable).createdFromResId

    /**
     * The first point is ACTION_DOWN, the last ACTION_UP and the ones between ACTION_MOVE, all
     * sharing one down time and spaced 10 ms apart; for example, four points give DOWN, MOVE,
     * MOVE, UP.
     */
    private fun touch(vararg points: Pair<Float, Float>) {
        val down = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == points.lastIndex) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            // Events go to the player view itself, so x and y are in the view's coordinates.
            fragment!!.binding!!.playerExo.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10L, action, x, y, 0))
        }
        idle(2)
    }

    /**
     * Two equal points make a DOWN and UP at one spot; the default x of 100 is on the left side.
     */
    private fun tap(x: Float = 100f) = touch(x to 200f, x to 200f)
    /**
     * Screen width in pixels; taps at width - 20 land at the right edge.
     */
    private val width get() = activity.resources.displayMetrics.widthPixels.toFloat()

    @Test
    fun playsFirstItemQueuesTheRestAndListsThem() {
        open(video("ep1.mp4", true), video("ep2.mp4"), video("ep3.mp4"))
        // The two unplayable items still count, because they are only queued.
        assertEquals(3, player.mediaItemCount)
        assertEquals("ep1.mp4", text(R.id.textview_video_title))
        assertEquals(3, fragment!!.binding!!.layoutPlaylistEnd.playlistRecycler.adapter!!.itemCount)
        // waitFor moves the clock, so the position grows only while it runs.
        assertTrue(waitFor { player.currentPosition > 0 })
        player.seekTo(30000)
        val model = fragment!!.playerViewModel
        // The comparison is on strings, which works because both values share the "H:MM:SS" form;
        // for example, "0:00:31" >= "0:00:30". The text view must also show the model's value.
        assertTrue(waitFor { model.positionText.value!! >= "0:00:30" && text(R.id.textview_position) == model.positionText.value })
        // The 60 s clip is formatted as "0:01:00".
        assertEquals("0:01:00", text(R.id.textview_duration))
        assertEquals(model.durationText.value, text(R.id.textview_duration))
    }

    @Test
    fun skipsAnItemThatFails() {
        // A subtitle item is not a video, so the fragment drops it, shows its failure toast and
        // goes on to ep2.
        open(MediaItem.SubtitleData("127.0.0.1", 21, "/a", "a.srt", 1L), video("ep2.mp4"))
        assertTrue(ShadowToast.showedToast("재생에 실패하였습니다. 관리자에게 문의해주세요."))
        assertEquals(1, player.mediaItemCount)
        assertEquals("ep2.mp4", text(R.id.textview_video_title))
        // Playback stays requested for the remaining item.
        assertTrue(player.playWhenReady)
    }

    @Test
    fun closesWhenNothingIsPlayable() {
        open(MediaItem.SubtitleData("127.0.0.1", 21, "/a", "a.srt", 1L))
        assertTrue(ShadowToast.showedToast("재생에 실패하였습니다. 관리자에게 문의해주세요."))
        // With no playable item left, the player closes and the main page's fragment is shown
        // again.
        assertNull(fragment)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("frag_main")!!.isAdded)
    }

    @Test
    fun previousAndNextMoveThroughTheListWithTheirToasts() {
        // Previous at index 0 and forward at the last index show the fragment's two boundary
        // toasts.
        open(video("ep1.mp4"), video("ep2.mp4"))
        click(R.id.btn_previous)
        assertTrue(waitFor { ShadowToast.showedToast("이전 화가 없습니다.") })
        click(R.id.btn_forward)
        // One forward click moves from index 0 to index 1, and the title follows.
        assertTrue(waitFor { player.currentMediaItemIndex == 1 && text(R.id.textview_video_title) == "ep2.mp4" })
        click(R.id.btn_forward)
        assertTrue(waitFor { ShadowToast.showedToast("다음 화가 없습니다.") })
    }

    @Test
    fun seekBarPausesWhileDraggedAndSeeksOnRelease() {
        open(video("ep1.mp4", true))
        // The bar's max is the duration in milliseconds, so it reaches 60000 only once the clip's
        // duration is known.
        assertTrue(waitFor { fragment!!.binding!!.seekbarTime.max == 60000 })
        val bar = fragment!!.binding!!.seekbarTime
        // The shadow exposes the listener, so the test calls its start and stop callbacks directly
        // instead of dragging.
        val listener = shadowOf(bar).onSeekBarChangeListener
        listener.onStartTrackingTouch(bar)
        // Starting to track the bar pauses playback.
        assertFalse(player.playWhenReady)
        bar.progress = 30000
        // Releasing seeks to the bar's progress of 30000 ms and resumes.
        listener.onStopTrackingTouch(bar)
        assertTrue(player.playWhenReady)
        assertEquals(30000L, player.currentPosition)
    }

    @Test
    fun speedDialogSetsSpeedLabelAndIcon() {
        open(video("ep1.mp4"))
        click(R.id.btn_play_speed)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 7 in the dialog's list is the entry that sets speed 3.0.
        dialog.listView.performItemClick(null, 7, 7L)
        idle()
        assertEquals(3.0f, player.playbackParameters.speed)
        assertEquals("속도 (3.0x)", text(R.id.textview_video_subtitle))
        assertEquals(R.drawable.icon_play_speed_max, drawable(R.id.icon_play_speed))
    }

    @Test
    fun screenScaleCyclesWithLabelAndIcon() {
        open(video("ep1.mp4"))
        // One click takes resizeMode from 0, ExoPlayer's fit mode, to 1, its fixed-width mode.
        click(R.id.btn_screen_scale)
        assertEquals("가로모드", text(R.id.text_screen_scale))
        assertEquals(1, fragment!!.binding!!.playerExo.resizeMode)
        // Four more clicks, five in all, bring back mode 0, so the cycle has five states.
        repeat(4) { click(R.id.btn_screen_scale) }
        assertEquals("최적모드", text(R.id.text_screen_scale))
        assertEquals(R.drawable.icon_screen_fit, drawable(R.id.icon_screen_scale))
        assertEquals(0, fragment!!.binding!!.playerExo.resizeMode)
    }

    @Test
    fun rotateSwitchesBetweenLandscapeAndPortrait() {
        open(video("ep1.mp4"))
        // The player asks for user landscape as it opens.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.requestedOrientation)
        click(R.id.btn_rotate)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun lockHidesControlsUntilUnlocked() {
        open(video("ep1.mp4"))
        // While locked, only the lock layout is visible; the unlock button sets it to GONE.
        click(R.id.btn_lock)
        assertTrue(ShadowToast.showedToast("화면 잠금이 설정되었습니다."))
        assertTrue(view(R.id.layout_controls).visibility != View.VISIBLE)
        assertEquals(View.VISIBLE, view(R.id.layout_lock).visibility)
        click(R.id.btn_lock_open)
        assertTrue(ShadowToast.showedToast("화면 잠금이 해제되었습니다."))
        assertEquals(View.GONE, view(R.id.layout_lock).visibility)
    }

    @Test
    fun tapTogglesControlsAndTheyHideAfterTheHideTime() {
        // hideTime is set before open() so that the control timer uses 3000 ms.
        AppHelper.hideTime = 3000L
        open(video("ep1.mp4"))
        // advance() moves the clock in 100 ms steps, so this is 25 steps.
        advance(2500)
        assertTrue(view(R.id.layout_controls).visibility != View.VISIBLE)
        tap()
        assertEquals(View.VISIBLE, view(R.id.layout_controls).visibility)
        // 2800 ms after the tap is still under the 3000 ms hide time.
        advance(2800)
        assertEquals(View.VISIBLE, view(R.id.layout_controls).visibility)
        // The total is now 3200 ms after the tap, past 3000, so the controls hide.
        advance(400)
        assertTrue(view(R.id.layout_controls).visibility != View.VISIBLE)
    }

    @Test
    fun positionAndDurationTextsFollowThePlayer() {
        open(video("ep1.mp4", true))
        val model = fragment!!.playerViewModel
        // Both texts come from the view model, which follows the playing clip.
        assertTrue(waitFor { model.durationText.value == "0:01:00" && model.positionText.value != "0:00:00" })
    }

    @Test
    fun multiTapOnTheRightSeeksForwardWithTooltip() {
        open(video("ep1.mp4"))
        // Three taps near the right edge move the position to 20000 ms, shown in the hint as
        // +0:20.
        repeat(3) { tap(width - 20f) }
        assertEquals(20000L, player.currentPosition)
        assertEquals("0:00:10\n[+0:20]", text(R.id.textview_hint))
    }

    @Test
    fun doubleTapSidesFollowThePlayerViewNotANarrowerVideo() {
        open(video("ep1.mp4"))
        // a 4:3 video on a wide screen: the surface is half the view's width, centred
        shadowOf(fragment!!.binding!!.playerExo.videoSurfaceView as SurfaceView).fakeSurfaceHolder.emitSurfaceChanged(0, (width / 2).toInt(), 470)
        // 0.6 of the width is right of the view's centre, so the taps seek forward to 20000.
        repeat(3) { tap(width * 0.6f) }
        assertEquals(20000L, player.currentPosition)
        // Five 100 ms steps separate the two runs of taps.
        advance(500)
        // 0.4 of the width is left of the centre, so the taps seek back by 20 s, and 20000 - 20000
        // gives 0.
        repeat(3) { tap(width * 0.4f) }
        assertEquals(0L, player.currentPosition)
    }

    @Test
    fun horizontalDragScrubs() {
        open(video("ep1.mp4"))
        val down = SystemClock.uptimeMillis()
        val playerView = fragment!!.binding!!.playerExo
        // Down at x 100, then moves to 130 and 190, with y held at 200 so the drag is horizontal.
        playerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100f, 200f, 0))
        playerView.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 130f, 200f, 0))
        playerView.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 190f, 200f, 0))
        // A 90 px drag ends at 15000 ms, and playback is paused while the finger is down.
        assertEquals(15000L, player.currentPosition)
        assertFalse(player.playWhenReady)
        playerView.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, 190f, 200f, 0))
        // Lifting the finger resumes playback.
        assertTrue(player.playWhenReady)
    }

    @Test
    fun helpOverlayStepsAndItsLastStepTurnsTheSettingOff() {
        // Set before open() so that the overlay is shown when the player starts.
        AppHelper.isShowVideoHelp = true
        open(video("ep1.mp4"))
        val help = fragment!!.binding!!.layoutHelp
        assertEquals(View.VISIBLE, help.root.visibility)
        // Each click advances one step; the fifth turns the setting off and hides the overlay.
        repeat(5) { help.btnHelp.performClick(); idle(2) }
        assertFalse(AppHelper.isShowVideoHelp)
        assertEquals(View.GONE, help.root.visibility)
    }

    @Test
    fun closingThePlayerEndsItsPositionPolling() {
        open(video("ep1.mp4"))
        val closed = fragment!!
        // Message 2 is pending on the fragment's handler while the player is open; exiting leaves
        // none behind.
        assertTrue(closed.handler.hasMessages(2))
        click(R.id.btn_exit)
        assertNull(fragment)
        assertFalse(closed.handler.hasMessages(2))
    }

    @Test
    fun leavingSavesThePositionAndOpeningAgainResumesThere() {
        open(video("ep1.mp4"))
        // Three right-edge taps put the position at 20000 ms.
        repeat(3) { tap(width - 20f) }
        // Pausing the activity writes the position under the name and 4096-byte length.
        controller.pause()
        assertEquals(20000L, WatchingTimeDatabase.create(context).getWatchingTime("ep1.mp4", 4096L))
        controller.resume()
        click(R.id.btn_exit)
        assertNull(fragment)
        // video() reads the saved 20000 back into the item, and the player seeks there once it is
        // prepared.
        open(video("ep1.mp4"))
        assertTrue(waitFor { player.currentPosition == 20000L })
    }

    @Test
    fun nextEpisodeStartsNearTheEndAndTheFinishedItemsHistoryIsDeleted() {
        // Next-episode mode is on and ep1 has a saved position of 30000 ms.
        AppHelper.isNextMovie = true
        WatchingTimeDatabase.create(context).setWatchingTime(30000L, "ep1.mp4", 4096L)
        open(video("ep1.mp4"), video("ep2.mp4"))
        // The duration as the fragment publishes it when ExoPlayer reports READY; then the user seeks near the end.
        fragment!!.playerViewModel.durationLive.value = 60000L
        idle()
        val bar = fragment!!.binding!!.seekbarTime
        shadowOf(bar).onSeekBarChangeListener.onStartTrackingTouch(bar)
        // 59000 ms is one second before the 60000 ms end.
        bar.progress = 59000
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        assertTrue(waitFor { player.currentMediaItemIndex == 1 })
        // 0 is what getWatchingTime returns once ep1's saved position has been removed.
        assertEquals(0L, WatchingTimeDatabase.create(context).getWatchingTime("ep1.mp4", 4096L))
    }

    @Test
    fun backClosesThePlayerOrEntersPictureInPictureWithAutoPip() {
        AppHelper.isAutoPip = true
        open(video("ep1.mp4"))
        // With auto PiP on, back enters picture-in-picture instead of closing.
        activity.onBackPressed(); idle()
        assertTrue(activity.isInPictureInPictureMode)
        AppHelper.isAutoPip = false
        // With auto PiP off, back closes the player; thirty rounds let the removal finish.
        activity.onBackPressed(); idle(30)
        assertNull(fragment)
    }

    @Test
    fun homeWithAutoPipEntersPictureInPicture() {
        AppHelper.isAutoPip = true
        open(video("ep1.mp4"))
        // userLeaving() delivers the user-leave hint that a home press gives.
        controller.userLeaving()
        idle()
        assertTrue(activity.isInPictureInPictureMode)
    }

    @Test
    fun headsetUnplugPauses() {
        open(video("ep1.mp4"))
        assertTrue(player.playWhenReady)
        // A state extra of 0 is the platform's value for an unplugged headset.
        activity.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        idle()
        assertFalse(player.playWhenReady)
    }

    @Test
    fun volumeKeysChangeTheVolumeAndShowTheLevel() {
        open(video("ep1.mp4"))
        val audio = activity.getSystemService(AudioManager::class.java)!!
        // Starts the music stream at 7, so one volume-up step gives 8.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        // true means the activity handled the key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        idle()
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // The level is shown in the gesture label while the volume icon is visible.
        assertEquals("53%", text(R.id.textview_gesture_label))
        assertEquals(View.VISIBLE, view(R.id.image_volume).visibility)
    }

    @Test
    fun playButtonRestartsAtTheEnd() {
        open(video("ep1.mp4", true))
        // the 60 s clip has had its whole length on the looper clock, and a margin
        assertTrue(waitFor(65000) { player.playbackState == Player.STATE_ENDED })
        // Play in the ENDED state seeks to 0 and plays.
        view(R.id.btn_play).performClick()
        assertEquals(0L, player.currentPosition)
        assertTrue(player.playWhenReady)
    }

    @Test
    fun verticalDragSetsBrightnessOnTheLeftAndVolumeOnTheRight() {
        open(video("ep1.mp4"))
        // the surface reports its size as a device's does (Robolectric's SurfaceView only when told)
        shadowOf(fragment!!.binding!!.playerExo.videoSurfaceView as SurfaceView).fakeSurfaceHolder.emitSurfaceChanged(0, width.toInt(), 470)
        // left half, 200 px down from full brightness: 1 % per 4 px
        touch(100f to 200f, 100f to 240f, 100f to 400f, 100f to 400f)
        assertEquals(0.5f, activity.window.attributes.screenBrightness)
        assertEquals(R.drawable.icon_brightness_med, drawable(R.id.image_brightness))
        val audio = activity.getSystemService(AudioManager::class.java)!!
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        // right half, 90 px up: one step per 30 px
        touch(width - 20f to 400f, width - 20f to 360f, width - 20f to 310f, width - 20f to 310f)
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(R.drawable.icon_volume_med, drawable(R.id.image_volume))
    }

    @Test
    fun optionsMenuSetsSubtitleSizeAndVisibilityHideTimeAndPictureInPicture() {
        open(video("ep1.mp4"))
        click(R.id.btn_menu)
        val menu = fragment!!.popupMenu.menu
        val size = AppHelper.instance.subtitleTextSize
        // Each size-down step takes 0.005 off the saved subtitle size.
        menu.performIdentifierAction(R.id.btn_subtitle_size_down, 0)
        // The 1e-6 tolerance absorbs float rounding in the subtraction.
        assertEquals(size - 0.005f, AppHelper.instance.subtitleTextSize, 1e-6f)
        menu.performIdentifierAction(R.id.btn_subtitle_off, 0)
        // Subtitle off hides ExoPlayer's subtitle view, and on shows it again.
        assertEquals(View.GONE, fragment!!.binding!!.playerExo.subtitleView!!.visibility)
        menu.performIdentifierAction(R.id.btn_subtitle_on, 0)
        assertEquals(View.VISIBLE, fragment!!.binding!!.playerExo.subtitleView!!.visibility)
        // picking an item closes the menu, and its dismissal closes the playlist panel
        fragment!!.playerViewModel.playlistOpen.value = true
        click(R.id.btn_menu)
        menu.performIdentifierAction(R.id.btn_controller_02, 0)
        // The controller_02 item sets a hide time of 2000 ms.
        assertEquals(2000L, AppHelper.hideTime)
        assertEquals(false, fragment!!.playerViewModel.playlistOpen.value)
        // The PiP item enters picture-in-picture directly.
        menu.performIdentifierAction(R.id.btn_pip, 0)
        idle()
        assertTrue(activity.isInPictureInPictureMode)
    }

    /** The playlist panel's list, laid out at 600 x 800. */
    private fun playlist() = fragment!!.binding!!.layoutPlaylistEnd.playlistRecycler.apply {
        // A RecyclerView has no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition needs this step.
        measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 600, 800)
    }

    @Test
    fun playlistPanelOpensAndClosesAndATapPlaysTheItem() {
        open(video("ep1.mp4"), video("ep2.mp4"))
        // Thirty-five 100 ms steps run past the 3 s the panel stays open at the start.
        advance(3500) // the panel shows for 3 s at the start
        assertEquals(false, fragment!!.playerViewModel.playlistOpen.value)
        click(R.id.btn_playlist)
        assertEquals(true, fragment!!.playerViewModel.playlistOpen.value)
        // Tapping the row at position 1 plays ep2.
        playlist().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(waitFor { player.currentMediaItemIndex == 1 && text(R.id.textview_video_title) == "ep2.mp4" })
        // The same button closes the panel it opened.
        click(R.id.btn_playlist)
        assertEquals(false, fragment!!.playerViewModel.playlistOpen.value)
    }

    @Test
    fun swipingAPlaylistItemRemovesItAndTheLastOneClosesThePlayer() {
        open(video("ep1.mp4"), video("ep2.mp4"))
        click(R.id.btn_playlist)
        // Swipes the first row fully across the list, then advances 1000 ms so that the swipe
        // animation and the removal finish.
        fun swipeFirst() {
            val list = playlist()
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            val y = row.top + row.height / 2f
            val down = SystemClock.uptimeMillis()
            // DOWN at 50, MOVEs at 80, 300 and 590, and UP at 590: a 540 px drag across the 600 px
            // list.
            listOf(50f, 80f, 300f, 590f, 590f).forEachIndexed { i, x ->
                val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == 4) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
                list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10L, action, x, y, 0))
            }
            advance(1000)
        }
        swipeFirst()
        // Removing a row removes its item from both the player and the adapter.
        assertEquals(1, player.mediaItemCount)
        assertEquals(1, playlist().adapter!!.itemCount)
        swipeFirst()
        // Removing the last item closes the player.
        assertNull(fragment)
    }

    /** A media button as the system hands it to the app: through the framework session's binder callback. */
    private fun mediaButton(name: String) {
        // A Kotlin `by lazy` property keeps its delegate in a field named after the property with
        // "$delegate"; reading value creates the session if needed.
        val lazy = ExoVideoFragment::class.java.getDeclaredField("mediaSession\$delegate").apply { isAccessible = true }.get(fragment) as Lazy<*>
        // MediaSessionCompat exposes the framework MediaSession it wraps.
        val session = (lazy.value as MediaSessionCompat).mediaSession as MediaSession
        val stub = MediaSession::class.java.getDeclaredField("mCbStub").apply { isAccessible = true }.get(session)
        // The framework callback stub's methods take the caller's package, pid and uid, as a
        // system call through the binder does.
        stub.javaClass.getMethod(name, String::class.java, Int::class.java, Int::class.java).invoke(stub, context.packageName, 0, 0)
        idle()
    }

    @Test
    fun mediaSessionButtonsPlayPausePreviousAndNext() {
        // Pause and play toggle playWhenReady, while next and previous move between the two items.
        open(video("ep1.mp4"), video("ep2.mp4"))
        mediaButton("onPause")
        assertFalse(player.playWhenReady)
        mediaButton("onPlay")
        assertTrue(player.playWhenReady)
        mediaButton("onNext")
        assertTrue(waitFor { player.currentMediaItemIndex == 1 })
        mediaButton("onPrevious")
        assertTrue(waitFor { player.currentMediaItemIndex == 0 })
    }
}
