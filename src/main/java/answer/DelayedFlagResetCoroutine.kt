package answer

import kotlinx.coroutines.delay
import player.subtitle.PlaybackTimeViewModel

private suspend fun resetShowProgress(viewModel: PlaybackTimeViewModel) {
    // Three seconds; a cancelled coroutine stops here and showProgress stays unchanged.
    delay(3000L)
    viewModel.showProgress.k(false)
}
