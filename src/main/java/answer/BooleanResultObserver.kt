/*
 * Reacts to a Boolean LiveData result. On true it either enters picture-in-picture or ends
 * playback, then clears the back-press flag.
 */
package answer

import androidx.lifecycle.Observer
import app.database.AppHelper
import player.subtitle.PlayerViewModel

internal class BooleanResultObserver(
    private val viewModel: PlayerViewModel,
    private val fragment: ExoVideoFragment
) : Observer<Any?> {
    private fun handleGranted(result: Boolean) {
        if (!result) {
            return
        }
        val helper = AppHelper.instance
        // Picture-in-picture needs API 26 or later, so it is used only when auto-PiP is on and the
        // SDK allows it.
        if (helper.isAutoPip && helper.isSdkAtLeast(26)) {
            fragment.castViewModel.isReady = true
            fragment.enterPipMode()
        } else {
            fragment.onDestroyPlayback()
        }
        viewModel.playerBackPressed.value = false
    }

    override fun onChanged(value: Any?) {
        // A null or non-Boolean value makes this cast throw.
        handleGranted(value as Boolean)
    }
}
