/*
 * Waits three seconds, then sets showProgress to false; cancelling the coroutine during the wait
 * skips the reset.
 */
package answer

import kotlinx.coroutines.delay
import player.subtitle.PlaybackTimeViewModel

internal suspend fun resetShowProgress(viewModel: PlaybackTimeViewModel) {
    delay(3000L)
    viewModel.showProgress.value = false
}
