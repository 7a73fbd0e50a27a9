package answer

import androidx.lifecycle.Observer
import player.subtitle.PlaybackTimeViewModel

internal class PositionObserver(
    private val viewModel: PlaybackTimeViewModel
) : Observer<Any?> {
    private fun updatePosition(position: Long) {
        viewModel.durationText.value = viewModel.timeFormat.format(position)
        // TimeRemainingObserver reads this to detect the near-end point, so it must stay in step
        // with what is shown.
        viewModel.lastUpdate = position
    }

    override fun onChanged(value: Any?) {
        updatePosition(value as Long)
    }
}
