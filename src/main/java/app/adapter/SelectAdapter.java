/*
 * Shows a checkable list of web media items, each a pair of a checked flag and a MediaItem, and
 * reports row taps to a CastSessionListener. Binding fills in the name and size for the two web
 * item kinds it recognizes, and it always sets the checkbox from the flag. The click handler is
 * set again on every bind and reports the bound position together with its pair.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.DownSelectItemBinding;

import app.billing.DownloadHelper;

import app.database.MediaItem;

import i7.CastSessionListener;

import kotlin.Pair;

import java.util.ArrayList;

public final class SelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final class SelectViewHolder extends RecyclerView.ViewHolder {

        private final DownSelectItemBinding binding;

        public SelectViewHolder(DownSelectItemBinding bnd){
            super(bnd.getRoot());
            this.binding = bnd;
            // Hands the holder to the layout binding as its item variable.
            this.binding.setItem(this);
        }

        public final void bind(Pair<Boolean, ? extends MediaItem> data){

            MediaItem download = data.getSecond();

            // Only WebGenericData and WebGridData fill in the name and size; any other MediaItem
            // leaves those text views unchanged.
            if(download instanceof MediaItem.WebGenericData){
                MediaItem.WebGenericData savedInfo = (MediaItem.WebGenericData)download;
                binding.textviewName.setText(savedInfo.getFileName());
                binding.textviewSize.setText(DownloadHelper.INSTANCE.formatSize(Long.valueOf(savedInfo.getFileSize())));
            }
            else if(download instanceof MediaItem.WebGridData){
                MediaItem.WebGridData savedInfo = (MediaItem.WebGridData)download;
                binding.textviewName.setText(savedInfo.getFileName());
                binding.textviewSize.setText(DownloadHelper.INSTANCE.formatSize(Long.valueOf(savedInfo.getFileSize())));
            }
            // The check state is applied to every item, whatever its kind.
            binding.checkboxEdit.setChecked(data.getFirst());
        }

        public final DownSelectItemBinding getBinding(){return this.binding;}
    }

    private CastSessionListener listener = null;
    private ArrayList<Pair<Boolean, MediaItem>> items = new ArrayList<>();
    private boolean enabled = true;

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever builds SelectViewHolder.
        SelectViewHolder binder = (SelectViewHolder) holder;

        binder.bind(items.get(position));
        // The handler is replaced on every bind and captures this position, then looks up the pair
        // when tapped; while no listener is set, taps do nothing.
        binder.binding.rootLayout.setOnClickListener(v -> {
            if(listener != null) listener.onItemSelected(position, items.get(position));
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        DownSelectItemBinding binding = DownSelectItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SelectViewHolder(binding);
    }

    public final void setListener(CastSessionListener listener) {this.listener = listener;}
    public final CastSessionListener getListener() {return this.listener;}
    /**
     * The list is stored by reference and no notify call is made.
     */
    public final void setItems(ArrayList<Pair<Boolean, MediaItem>> newList) {this.items = newList;}
    public final ArrayList<Pair<Boolean, MediaItem>> getItems() {return this.items;}
}
