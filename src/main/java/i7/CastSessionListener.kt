// Item-click listener of the selection list (SelectAdapter/DownloadSelectDialogFragment) and the playlist; every method has a default body.
package i7

import app.database.MediaItem

interface CastSessionListener {
    fun onItemSelected(position: Int, pair: Pair<Boolean, MediaItem>) {}
    fun onOptionChanged(option: Int) {}
    fun onPlaylistItemClick(position: Int) {}
}
