// Playlist rows of the video player (ExoPlayer media items); a tap reports the row through CastSessionListener.onPlaylistItemClick.
package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PlaylistItemBinding
import com.google.android.exoplayer2.MediaItem
import i7.CastSessionListener

class PlaylistAdapter : RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder>() {

    class PlaylistItemViewModel(val name: String, val isSelected: Boolean)

    class PlaylistViewHolder(val binding: PlaylistItemBinding) : RecyclerView.ViewHolder(binding.root)

    private var items: List<MediaItem> = emptyList()
    /**
     * -1 matches no adapter position, so no row is marked selected until setSearchCount sets an
     * index.
     */
    private var currentIndex = -1
    private var listener: CastSessionListener? = null

    fun setClickListener(listener: CastSessionListener?) {
        this.listener = listener
    }

    fun setWatchList(list: List<MediaItem>?) {
        // Replaces the list outright; null becomes an empty list, so getItemCount returns 0.
        items = list ?: emptyList()
    }

    fun setSearchCount(index: Int) {
        currentIndex = index
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
        val holder = PlaylistViewHolder(PlaylistItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        holder.binding.rootLayout.setOnClickListener {
            val position = holder.bindingAdapterPosition
            // The position is read at tap time from the recycled holder, and taps during removal
            // (NO_POSITION) are ignored.
            if (position != RecyclerView.NO_POSITION) listener?.onPlaylistItemClick(position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
        val item = items[position]
        // Falls back to mediaId when the item's metadata has no title.
        val name = item.mediaMetadata.title?.toString() ?: item.mediaId
        // The selected state comes from position == currentIndex; it goes into the bound item and
        // also straight onto the root view's selected flag.
        holder.binding.setItem(PlaylistItemViewModel(name, position == currentIndex))
        holder.binding.nameText.text = name
        holder.binding.rootLayout.isSelected = position == currentIndex
    }
}
