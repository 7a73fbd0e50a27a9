/*
 * Sets up VideoActivity's playback screen. It records the current and maximum music volume in
 * state, raises the window brightness, and builds an options menu whose entries change
 * hideDelayField, the playback speed, the tablet setting or the selected track. It then wires the
 * cast button, loads the video from the intent, and attaches the seek bar and lock button
 * listeners. Timed work goes through handler messages: a touch on the bar cancels message 3, and
 * releasing the bar or finishing setup queues it again after hideDelayField ms. The function
 * suspends for 100 ms mid-setup, so it must run in a coroutine.
 */
package com.`is`.filesun.version4

import android.content.Intent
import android.media.AudioManager
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import com.`is`.filesun.version4.databinding.VideoLayoutBinding
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import media.player.common.prefs.VideoLiveData

internal suspend fun VideoActivity.videoInit(coroutineScope: CoroutineScope, layout: VideoLayoutBinding, intent: Intent) {
    state.volume.k(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
    state.maxVolume.k(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))

    // 1.0f is the top of the window brightness range from 0 to 1. Assigning window.attributes is
    // what applies the edited layoutParams.
    layoutParams.screenBrightness = 1.0f
    window.attributes = layoutParams

    menuList = PopupMenu(this, layout.optionAnchor)

    menuList.run {
        menuInflater.inflate(
            R.menu.menu_video_option, menu
        )

        this.setOnMenuItemClickListener(object: PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                when (item!!.itemId) {
                    R.id.btn_lock -> {
                        state.run {
                            inBackground.k(true)
                        }
                    }
                    R.id.btn_pip -> {
                        this@videoInit.handleExit()
                    }
                    // The five controller entries store a delay in milliseconds, which later goes
                    // to sendHandlerMessage(3, ...). For example, btn_controller_03 gives 3000 ms.
                    R.id.btn_controller_01 -> {
                        VideoLiveData.hideDelayField = 1000L
                    }
                    R.id.btn_controller_02 -> {
                        VideoLiveData.hideDelayField = 2000L
                    }
                    R.id.btn_controller_03 -> {
                        VideoLiveData.hideDelayField = 3000L
                    }
                    R.id.btn_controller_04 -> {
                        VideoLiveData.hideDelayField = 4000L
                    }
                    R.id.btn_controller_05 -> {
                        VideoLiveData.hideDelayField = 5000L
                    }
                    // Each speed entry passes the multiplier in its id to setSpeed. For example,
                    // btn_speed_05 gives 0.5f and btn_speed_25 gives 2.5f.
                    R.id.btn_speed_05 -> {
                        player.setSpeed(0.5f)
                    }
                    R.id.btn_speed_08 -> {
                        player.setSpeed(0.8f)
                    }
                    R.id.btn_speed_10 -> {
                        player.setSpeed(1.0f)
                    }
                    R.id.btn_speed_12 -> {
                        player.setSpeed(1.2f)
                    }
                    R.id.btn_speed_15 -> {
                        player.setSpeed(1.5f)
                    }
                    R.id.btn_speed_20 -> {
                        player.setSpeed(2.0f)
                    }
                    R.id.btn_speed_25 -> {
                        player.setSpeed(2.5f)
                    }
                    R.id.btn_speed_30 -> {
                        player.setSpeed(3.0f)
                    }
                    R.id.btn_tablet -> {
                        item.isChecked = !item.isChecked
                        VideoLiveData.tabletField = item.isChecked

                        // set the same value again to notify observers
                        var orientation = state.orientation.e()
                        // The value is posted again only if an orientation has already been
                        // recorded.
                        if (orientation != null) {
                            state.orientation.k(orientation)
                        }

                        VideoLiveData.showToast(this@videoInit, "UI가 변경되었습니다. 복구를 원하시면 설정을 다시 변경해주세요.")
                    }
                    else -> {
                        // Any other id is compared with the itemId of each entry in player.tracks.
                        // A match selects that track through setLanguage, and no match leaves
                        // playback as it was.
                        for (i in player.tracks) {
                            if (item.itemId == i.itemId) {
                                player.setLanguage(i.itemId)
                            }
                        }
                    }
                }

                // Every choice, including an unmatched one, hides the controls. Returning false
                // reports the click as not consumed.
                state.showControls.k(false)

                return false
            }
        })

        // On tablets the hint toast appears on Main after a 3 s delay. Only then is
        // hasPlayerUIVisibilityFixed set, which stops later runs from scheduling it again.
        if(VideoLiveData.isTablet)  {
            if(!VideoLiveData.hasPlayerUIVisibilityFixed)  {
                coroutineScope.launch(Dispatchers.Main) {
                    delay(3000)

                    VideoLiveData.showToast(this@videoInit, "플레이어 하단 UI가 겹치는 경우, 우측 상단의 옵션 -> 태블릿 UI 설정을 체크하거나, 설정 - 태블릿 UI 설정을 ON으로 바꿔주세요.")
                    VideoLiveData.hasPlayerUIVisibilityFixed = true
                }
            }

            // Finds the tablet entry by its title text, makes it visible and syncs its check mark
            // with tabletField. The loop stops at the first match.
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)

                if(item.title == "태블릿 UI 설정")  {
                    menu.getItem(i).isVisible = true
                    menu.getItem(i).isChecked = VideoLiveData.tabletField

                    break
                }
            }
        }
    }


    // popupMenu is anchored on castAnchor, the same view that the Cast media route button is set
    // up on.
    popupMenu = PopupMenu(this, layout.castAnchor)
    com.google.android.gms.cast.framework.CastButtonFactory.setUpMediaRouteButton(this, layout.castAnchor)

    // A failed initVideo is announced with a playError broadcast, and setup continues anyway.
    if(!initVideo(intent, true)) {
        sendBroadcast(Intent("playError"))
    }
    // The property is read and its value is discarded.
    mediaSession
    // Waits 100 ms before flagging pending metadata and sending message 1 with no delay.
    delay(100)
    isPendingMetadata = true
    sendHandlerMessage(1, 0L)

    layout.seekbarTime.run {
        setOnSeekChangeListener(object: OnSeekChangeListener {
            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
                // Pausing and setting isSeeking lets onSeeking act during the drag. Removing
                // message 3 keeps it from firing mid-drag.
                player.pause()

                isSeeking = true
                isPaused = true

                removeHandlerMessages(3)
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
                seekBar?.run {
                    isSeeking = false
                    isPaused = false
                    // Seeks to the bar's final progress, resumes playback and queues message 3
                    // again after hideDelayField ms.
                    player.seekTo(progress)
                    player.resume()

                    sendHandlerMessage(3, VideoLiveData.hideDelayField)
                }
            }

            override fun onSeeking(seekParams: SeekParams?) {
                seekParams?.run {
                    // Live seeking is throttled: after one seekTo, isControlsHidden blocks further
                    // seeks until it is cleared, and message 5 is queued 60 ms later. If seekTo
                    // throws, the exception is swallowed and the flag stays unchanged.
                    if(isSeeking && !isControlsHidden) {
                        try {
                            player.seekTo(seekParams.progress)
                            isControlsHidden = true

                            sendHandlerMessage(5, 60L)
                        } catch(exception: Exception) {

                        }
                    }
                }
            }
        })
    }

    layout.lockButton.setOnClickListener {
        // Toggles only in multi-window mode. showControls must already hold a value, because the
        // negation reads it with !!.
        if(state.multiWindow.e() == true) {
            state.showControls.k(!(state.showControls.e()!!))
        }
    }
    // The activity also receives touch events from the lock button.
    layout.lockButton.setOnTouchListener(this)

    layout.spinkitLoading.visibility = View.GONE

    // Once the loading spinner is hidden, message 3 is queued after hideDelayField ms. For
    // example, that is 3000 ms after btn_controller_03 has been chosen.
    sendHandlerMessage(3, VideoLiveData.hideDelayField)


}
