/*
 * Applies the fullscreen state from a Boolean LiveData. Entering restarts the controls' hide
 * timer, turns the brightness text white and applies edge-to-edge insets. Leaving clears the
 * tooltip, resets the repeat count and turns edge-to-edge off.
 */
package answer

import android.graphics.Color
import androidx.lifecycle.Observer
import app.database.AppHelper
import player.subtitle.PlaybackTimeViewModel

internal class FullscreenObserver(
    private val viewModel: PlaybackTimeViewModel,
    private val fragment: ExoVideoFragment
) : Observer<Any?> {
    private fun applyFullscreen(isFullscreen: Boolean) {
        if (isFullscreen) {
            // Restart the auto-hide timer for the controls
            fragment.handler.removeMessages(1)
            // Earlier queued copies of message 1 are removed first, so only this new delay of
            // hideTime decides when it fires.
            fragment.sendMessageDelayed(1, AppHelper.instance.hideTime)

            fragment.binding?.brightnessText?.setTextColor(Color.WHITE)
            val window = fragment.requireActivity().window
            // binding is nullable; when nothing is bound, the insets step is skipped.
            fragment.binding?.root?.let {
                AppHelper.instance.applyWindowInsets(window, it, enable = false, useEdgeToEdge = true)
            }
        } else {
            viewModel.tooltipText.value = null
            viewModel.repeatCount.value = 0
            val window = fragment.requireActivity().window
            fragment.binding?.root?.let {
                AppHelper.instance.applyWindowInsets(window, it, enable = false, useEdgeToEdge = false)
            }
        }
    }

    override fun onChanged(value: Any?) {
        // A null or non-Boolean value makes this cast throw.
        applyFullscreen(value as Boolean)
    }
}
