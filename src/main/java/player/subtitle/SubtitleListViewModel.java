/*
 * Keeps a list of downloaded items, a second list of checked-flag pairs for selection, and
 * LiveData for whether any item is checked and for a selected index starting at -1. The selection
 * helpers read or rewrite only the pairs list, while findSubtitleFor searches only the plain items
 * list for a subtitle sharing the media file's base name. Nothing here keeps the two lists in
 * step, so callers fill each one.
 */
package player.subtitle;

import androidx.databinding.ObservableArrayList;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.database.AppHelper;
import app.database.DataItem;

import kotlin.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class SubtitleListViewModel extends ViewModel {
    private final ObservableArrayList<DataItem.DownloadListData> items = new ObservableArrayList<>();
    private final ObservableArrayList<Pair<Boolean, DataItem.DownloadListData>> checkedItems = new ObservableArrayList<>();
    private final MutableLiveData<Boolean> anyChecked = AppHelper.instance.setLiveValue(new MutableLiveData<>(), false);
    private MutableLiveData<Integer> selectedIndex = AppHelper.instance.setLiveValue(new MutableLiveData<>(), -1);

    /**
     * Replaces every entry with a new Pair built from true and that entry's second. anyChecked is left
     * unchanged.
     */
    public final void checkAll() {
        int size = this.checkedItems.size();
        for (int i = 0; i < size; i++) {
            this.checkedItems.set(i, new Pair<>(true, this.checkedItems.get(i).getSecond()));
        }
    }

    /**
     * Builds a new list on each call from the second of every entry whose first is true, in list order. It
     * is empty when there are none.
     */
    public final ArrayList<DataItem.DownloadListData> getCheckedItems() {
        ArrayList<DataItem.DownloadListData> out = new ArrayList<>();
        for (Pair<Boolean, DataItem.DownloadListData> pair : this.checkedItems) {
            if (pair.getFirst()) {
                out.add(pair.getSecond());
            }
        }
        return out;
    }

    public final MutableLiveData<Integer> getSelectedIndex() {
        return this.selectedIndex;
    }

    public final MutableLiveData<Boolean> getAnyChecked() {
        return this.anyChecked;
    }

    public final ObservableArrayList<DataItem.DownloadListData> getItems() {
        return this.items;
    }

    public final ObservableArrayList<Pair<Boolean, DataItem.DownloadListData>> getCheckedPairs() {
        return this.checkedItems;
    }

    /**
     * Looks at every entry regardless of its first, and an empty list gives false.
     */
    public final boolean hasItemOtherThan(int mediaType) {
        Iterator<Pair<Boolean, DataItem.DownloadListData>> it = this.checkedItems.iterator();
        while (it.hasNext()) {
            if (it.next().getSecond().getMediaType() != mediaType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Swaps the media file's extension for .smi, then .srt, preferring .smi. When isSdkAtLeast(29)
     * is false it returns the path of the first file that exists; otherwise it returns the uri of
     * the first entry in items whose name equals that file's name. Example: /a/b/movie.mp4 checks
     * /a/b/movie.smi and then /a/b/movie.srt.
     */
    public final String findSubtitleFor(DataItem.DownloadListData data) {
        String path = data.getPath();
        // The last dot is used, so movie.part1.mp4 keeps movie.part1 as the base; a path with no
        // dot returns null at once.
        int lastDot = path.lastIndexOf(".");
        if (lastDot < 0) return null;
        File smiFile = new File(path.substring(0, lastDot) + ".smi");
        File srtFile = new File(path.substring(0, lastDot) + ".srt");
        if (!AppHelper.instance.isSdkAtLeast(29)) {
            if (smiFile.exists()) {
                return smiFile.getPath();
            }
            if (srtFile.exists()) {
                return srtFile.getPath();
            }
            return null;
        }

        // newer API levels: hand out the uri of the listed item with the subtitle's file name
        if (smiFile.exists()) {
            DataItem.DownloadListData smiMatch = null;
            Iterator<DataItem.DownloadListData> it = this.items.iterator();
            while (it.hasNext()) {
                DataItem.DownloadListData next = it.next();
                if (Intrinsics.areEqual(next.getName(), smiFile.getName())) {
                    smiMatch = next;
                    break;
                }
            }
            // If a .smi file exists but no listed item has its name, the search falls through to
            // try .srt instead of returning null.
            if (smiMatch != null) return smiMatch.getUri();
        }
        if (srtFile.exists()) {
            DataItem.DownloadListData srtMatch = null;
            Iterator<DataItem.DownloadListData> it2 = this.items.iterator();
            while (it2.hasNext()) {
                DataItem.DownloadListData next2 = it2.next();
                if (Intrinsics.areEqual(next2.getName(), srtFile.getName())) {
                    srtMatch = next2;
                    break;
                }
            }
            // Unlike the .smi branch, a missing match here ends the search with null.
            return srtMatch != null ? srtMatch.getUri() : null;
        }
        return null;
    }
}
