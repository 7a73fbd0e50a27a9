package answer

import androidx.lifecycle.Observer
import player.subtitle.PlaybackTimeViewModel

internal class TimeRemainingObserver(
    private val viewModel: PlaybackTimeViewModel,
    private val fragment: ExoVideoFragment
) : Observer<Any?> {
    private fun updatePosition(position: Long) {
        viewModel.positionText.value = viewModel.timeFormat.format(position)

        // For example, durationMs 60000 and position 58500 give 1500, under 2000, so this counts
        // as near the end.
        val isNearEnd =
            viewModel.durationMs - viewModel.currentPositionValue < 2000
        // isCompleted makes this fire once, and durationMs > 0 stops it firing before any position
        // arrives.
        if (isNearEnd && !viewModel.isCompleted && viewModel.durationMs > 0) {
            viewModel.isCompleted = true
            fragment.onPlaybackNearEnd()
        }
    }

    override fun onChanged(value: Any?) {
        // A null or non-Long value throws here.
        updatePosition(value as Long)
    }
}
