// Result callback of the app's dialogs (CustomDialogFragment, DownloadSelectDialogFragment); MainActivity implements it.
package listener

import androidx.fragment.app.DialogFragment
import app.database.MediaItem

interface DialogCallback {
    fun onDialogResult(dialog: DialogFragment, selectedItems: ArrayList<Pair<Boolean, MediaItem>>? = null)
}
