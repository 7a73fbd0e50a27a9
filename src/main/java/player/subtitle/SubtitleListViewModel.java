package player.subtitle;

import androidx.databinding.j_2;
import androidx.lifecycle.c0_2;
import androidx.lifecycle.v_2;

import app.database.AppHelper;
import app.database.DataItem;

import d8.m_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import o8.f_2;

public final class SubtitleListViewModel extends c0_2 {
    private final j_2<DataItem.DownloadListData> items = new j_2<>();
    private final j_2<m_2<Boolean, DataItem.DownloadListData>> checkedItems = new j_2<>();
    private final v_2<Boolean> anyChecked = AppHelper.instance.setLiveValue(new v_2<>(), false);
    /**
     * Starts at -1, which matches no list position.
     */
    private v_2<Integer> selectedIndex = AppHelper.instance.setLiveValue(new v_2<>(), -1);

    /**
     * Replaces every entry with a new m_2 built from true and that entry's d(). anyChecked is left
     * unchanged.
     */
    public final void checkAll() {
        int size = this.checkedItems.size();
        for (int i = 0; i < size; i++) {
            this.checkedItems.set(i, new m_2<>(true, this.checkedItems.get(i).d()));
        }
    }

    /**
     * Builds a new list on each call from d() of every entry whose c() is true, in list order. It
     * is empty when there are none.
     */
    public final ArrayList<DataItem.DownloadListData> getCheckedItems() {
        ArrayList<DataItem.DownloadListData> out = new ArrayList<>();
        for (m_2<Boolean, DataItem.DownloadListData> pair : this.checkedItems) {
            if (pair.c()) {
                out.add(pair.d());
            }
        }
        return out;
    }

    public final v_2<Integer> getSelectedIndex() {
        return this.selectedIndex;
    }

    public final v_2<Boolean> getAnyChecked() {
        return this.anyChecked;
    }

    public final j_2<DataItem.DownloadListData> getItems() {
        return this.items;
    }

    public final j_2<m_2<Boolean, DataItem.DownloadListData>> getCheckedPairs() {
        return this.checkedItems;
    }

    /**
     * Looks at every entry regardless of c(), and an empty list gives false.
     */
    public final boolean hasItemOtherThan(int mediaType) {
        Iterator<m_2<Boolean, DataItem.DownloadListData>> it = this.checkedItems.iterator();
        while (it.hasNext()) {
            if (it.next().d().getMediaType() != mediaType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for a .smi and then a .srt beside the media file, so "/a/movie.mp4" tries
     * "/a/movie.smi" first. The path must contain a dot, because otherwise lastIndexOf gives -1
     * and substring throws. Below API 29 the file path itself is returned.
     */
    public final String findSubtitleFor(DataItem.DownloadListData data) {
        String path = data.getPath();
        int lastDot = path.lastIndexOf(".");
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
            // If the .smi exists but no listed item has its name, the result is null and the .srt
            // is never tried.
            DataItem.DownloadListData smiMatch = null;
            Iterator<DataItem.DownloadListData> it = this.items.iterator();
            while (it.hasNext()) {
                DataItem.DownloadListData next = it.next();
                if (f_2.a(next.getName(), smiFile.getName())) {
                    smiMatch = next;
                    break;
                }
            }
            return smiMatch != null ? smiMatch.getUri() : null;
        }
        if (srtFile.exists()) {
            DataItem.DownloadListData srtMatch = null;
            Iterator<DataItem.DownloadListData> it2 = this.items.iterator();
            while (it2.hasNext()) {
                DataItem.DownloadListData next2 = it2.next();
                if (f_2.a(next2.getName(), srtFile.getName())) {
                    srtMatch = next2;
                    break;
                }
            }
            return srtMatch != null ? srtMatch.getUri() : null;
        }
        return null;
    }
}
