package answer

import androidx.appcompat.widget.PopupMenu
import app.binding.FragmentExoVideoBinding

class PlayerMenuDismissListener(private val binding: FragmentExoVideoBinding, private val fragment: ExoVideoFragment) : PopupMenu.OnDismissListener {
    /**
     * Dismissing the popup always clears showProgress, whichever item was picked or none.
     */
    override fun onDismiss(menu: PopupMenu) {
        fragment.playerViewModel.showProgress.value = false
    }
}
