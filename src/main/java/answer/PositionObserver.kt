/*
 * Takes each new duration, stores it in durationMs and publishes its formatted text through
 * durationText.
 */
package answer

import androidx.lifecycle.Observer
import player.subtitle.PlaybackTimeViewModel

internal class PositionObserver(
    private val viewModel: PlaybackTimeViewModel
) : Observer<Any?> {
    private fun updateDuration(duration: Long) {
        viewModel.durationText.value = viewModel.timeFormat.format(duration)
        viewModel.durationMs = duration
    }

    override fun onChanged(value: Any?) {
        // A null or non-Long value makes this cast throw.
        updateDuration(value as Long)
    }
}
