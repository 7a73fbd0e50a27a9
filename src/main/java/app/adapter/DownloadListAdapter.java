/*
 * Lists downloaded files, each paired with a checked flag, and lets the user open, check, select
 * or rename them. Each holder wires all of its click handlers once, at creation. At event time it
 * reads its row from mediaList by adapter position and hands the work to an optional
 * ListActionListener. Binding shows the name, a relative age, the size and a thumbnail chosen by
 * media type. It also shows a checkbox in edit mode and a note when another entry in files shares
 * the base name. The row at selectedPosition swaps its name label for an edit box and a confirm
 * button used for renaming.
 */
package app.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.is.filesun.version4.R;

import kotlin.Pair;

import app.billing.DownloadHelper;

import app.binding.DownlistItemBinding;

import app.database.AppHelper;
import app.database.DataItem;

import app.listener.ListActionListener;

import java.util.ArrayList;

public final class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.DownloadViewHolder> {

    public final class DownloadViewHolder extends RecyclerView.ViewHolder {

        private final DownlistItemBinding binding;

        public DownloadViewHolder(DownlistItemBinding bnd) {
            super(bnd.getRoot());

            this.binding = bnd;
            // Hands the holder to the layout binding as its item variable.
            this.binding.setItem(this);

            // Tapping the row or its name both report onItemAction with the position and the whole
            // pair.
            bnd.rootLayout.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    final ListActionListener listener = getListener();
                    if(listener != null) listener.onItemAction(getAdapterPosition(), mediaList.get(getAdapterPosition()));
                }
            });

            bnd.textviewName.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    final ListActionListener listener = getListener();
                    if(listener != null) listener.onItemAction(getAdapterPosition(), mediaList.get(getAdapterPosition()));
                }
            });

            bnd.rootLayout.setOnLongClickListener( new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    // In edit mode long presses are consumed by returning true, without calling
                    // the listener.
                    if(isEditMode()) return true;

                    final ListActionListener listener = getListener();
                    // A long press on the row reports onItemChecked with only the file data, while
                    // one on the name, below, reports onItemClicked with only the position.
                    if (listener != null) listener.onItemChecked(getAdapterPosition(), mediaList.get(getAdapterPosition()).getSecond());

                    return true;
                }
            });

            bnd.textviewName.setOnLongClickListener( new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    if(isEditMode()) return true;

                    final ListActionListener listener = getListener();
                    if(listener != null) listener.onItemClicked(getAdapterPosition());

                    return true;
                }
            });

            bnd.btnConfirm.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    CharSequence name = bnd.edittextName.getText();
                    // A null or empty name stops here with a toast, so the listener never receives
                    // a blank rename.
                    if(name == null || name.length() == 0){

                        AppHelper.instance.showToast("올바른 제목을 입력하세요");
                        return;
                    }

                    // On Android 10 (Q) and later the file is identified by its Uri, and on older
                    // versions by its path; both branches pass the raw text of the edit box.
                    if(AppHelper.instance.isSdkAtLeast(Build.VERSION_CODES.Q)){

                        final ListActionListener listener = getListener();
                        if(listener == null) return;

                        listener.renameFile(mediaList.get(getAdapterPosition()).getSecond().getUri(), bnd.edittextName.getText().toString());
                    }
                    else{
                        final ListActionListener listener = getListener();
                        if(listener == null) return;

                        listener.renameFile(mediaList.get(getAdapterPosition()).getSecond().getPath(), bnd.edittextName.getText().toString());
                    }

                }
            });
        }

        public final void bind(Pair<Boolean, DataItem.DownloadListData> pairMedia, boolean hasSubtitle) {

            DataItem.DownloadListData media = pairMedia.getSecond();

            // The checkbox shows only in edit mode, but its checked state is set from the pair's
            // first value on every bind, so a recycled row takes the right tick.
            binding.checkboxEdit.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
            binding.checkboxEdit.setChecked(pairMedia.getFirst());

            // When no matching file exists, the note is set to an empty string rather than hidden.
            binding.textviewSubtitle.setText(hasSubtitle ? "자막 파일 있음" : "");

            // The edit box gets the name up to the first dot, so "clip.final.mp4" becomes "clip",
            // while the label keeps the full name.
            binding.edittextName.setText(media.getName().substring(0, media.getName().indexOf(".")));
            binding.textviewName.setText(media.getName());
            binding.textviewDate.setText(formatTimeAgo(media.getModified()));
            binding.textviewSize.setText(DownloadHelper.INSTANCE.formatSize(Long.valueOf(media.getFileSize())));

            // Compares against the holder's current adapter position, so only the selected row
            // shows the rename controls; the else branch hides them again on recycled rows.
            if(selectedPosition == getAdapterPosition()){

                binding.btnConfirm.setVisibility(View.VISIBLE);
                binding.edittextName.setVisibility(View.VISIBLE);
                binding.textviewName.setVisibility(View.GONE);
            }
            else{
                binding.btnConfirm.setVisibility(View.GONE);
                binding.edittextName.setVisibility(View.GONE);
                binding.textviewName.setVisibility(View.VISIBLE);
            }

            // The same icon serves as error and placeholder image; unknown types get no thumbnail
            switch(media.getMediaType()){
                // Audio rows never load the file; the bundled icon itself is the image, sized to
                // 200 by 100.
                case 1001 -> // audio: bundled icon only
                        Glide.with(binding.getRoot().getContext()).load(R.drawable.icon_music).override(200, 100)
                                .error(R.drawable.icon_music).placeholder(R.drawable.icon_music).into(binding.imageviewThumbnail);
                case 1000 -> // video
                        Glide.with(binding.getRoot().getContext()).load(media.getUri()).override(200, 100)
                                .error(R.drawable.icon_video).placeholder(R.drawable.icon_video).into(binding.imageviewThumbnail);
                // Both 1002 and 1004 load from the Uri and fall back to the photo icon.
                case 1002, 1004 ->
                        Glide.with(binding.getRoot().getContext()).load(media.getUri()).override(200, 100)
                                .error(R.drawable.icon_photo).placeholder(R.drawable.icon_photo).into(binding.imageviewThumbnail);
                case 1003 -> // zip
                        Glide.with(binding.getRoot().getContext()).load(media.getUri()).override(200, 100)
                                .error(R.drawable.icon_zip).placeholder(R.drawable.icon_zip).into(binding.imageviewThumbnail);
                default -> {
                }
            }
        }

        public final DownlistItemBinding getBinding(){return this.binding;}
    }

    /**
     * Returns a Korean "N units ago" label using the largest unit with a non-zero count; a month
     * counts as 30 days and a year as 365. For a file 90 minutes old the day count is 0 and the
     * hour count is 1, giving "1시간 전".
     */
    private String formatTimeAgo(long timestamp) {

        // -1 marks an unknown time and yields an empty label.
        if(timestamp == -1L) return "";

        long now = System.currentTimeMillis();
        // A future timestamp gives a negative diff, so no count is above zero and the result is
        // empty; the same happens for anything less than one second old.
        long diff = now - timestamp;

        long year = 1000L * 60L * 60L * 24L * 365L;
        long month = 1000L * 60L * 60L * 24L * 30L;
        long day = 1000L * 60L * 60L * 24L;
        long hour = 1000L * 60L * 60L;
        long minute = 1000L * 60L;
        long second = 1000L;

        long yearCount = diff / year;
        long monthCount = diff / month;
        long dayCount = diff / day;
        long hourCount = diff / hour;
        long minuteCount = diff / minute;
        long secondCount = diff / second;

        if(yearCount > 0) {
            return yearCount + "년 전";
        }
        if(monthCount > 0) {
            return monthCount + "개월 전";
        }
        if(dayCount > 0) {
            return dayCount + "일 전";
        }
        if(hourCount > 0) {
            return hourCount + "시간 전";
        }
        if(minuteCount > 0) {
            return minuteCount + "분 전";
        }
        if(secondCount > 0) {
            return secondCount + "초 전";
        }
        return "";
    }

    /**
     * -1 means no row is in rename mode; it is set by setSelectedPosition and read in bind.
     */
    private int selectedPosition = -1;
    private boolean editMode = false;
    private ListActionListener listener = null;
    /**
     * Each pair is (checked, file). This list drives the rows, while files is only searched by
     * hasSubtitle.
     */
    private ArrayList<Pair<Boolean, DataItem.DownloadListData>> mediaList = new ArrayList<>();
    private ArrayList<DataItem.DownloadListData> files = new ArrayList<>();

    @Override
    public int getItemCount() {

        return this.mediaList.size();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {

        // The subtitle check scans all of files on every bind.
        holder.bind(mediaList.get(position), hasSubtitle(mediaList.get(position).getSecond()));
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        DownlistItemBinding bnd = DownlistItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new DownloadViewHolder(bnd);
    }

    // True when another file shares the media's name without extension
    public final boolean hasSubtitle(DataItem.DownloadListData media) {

        // Compares the text before the first dot on both sides, so "movie.mp4" matches
        // "movie.srt".
        for(DataItem.DownloadListData it : files){
            if(it.getName().substring(0, it.getName().indexOf(".")).equals(
                    media.getName().substring(0, media.getName().indexOf(".")))) return true;
        }
        return false;
    }

    public final void setListener(ListActionListener listener){this.listener = listener;}
    /**
     * These setters only store values and call no notify method, so rows on screen change only
     * after the adapter is refreshed.
     */
    public final void setSelectedPosition(int position){this.selectedPosition = position;}
    public final void setEditMode(boolean edit){this.editMode = edit;}
    /**
     * The list is kept by reference, so later changes to it appear at the next bind.
     */
    public final void setMediaList(ArrayList<Pair<Boolean, DataItem.DownloadListData>> list){this.mediaList = list;}
    public final void setFiles(ArrayList<DataItem.DownloadListData> fileList) {this.files = fileList;}

    public final int getSelectedPosition() {return this.selectedPosition;}
    public final boolean isEditMode() {return this.editMode;}
    public final ListActionListener getListener() {return this.listener;}
    public final ArrayList<Pair<Boolean, DataItem.DownloadListData>> getMediaList() {return this.mediaList;}

}
