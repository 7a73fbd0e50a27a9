/*
 * Holds the checklist behind a download-selection dialog: each entry pairs a checked flag with a
 * MediaItem, and allSelected mirrors whether every entry is checked. toggleItem and setAllSelected
 * replace pairs instead of changing them, then update allSelected so the flag and the list stay in
 * step. The three texts are fixed labels for the dialog.
 */
package player.subtitle;

import androidx.databinding.ObservableArrayList;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.database.AppHelper;
import app.database.MediaItem;

import kotlin.Pair;

public final class DownloadDialogViewModel extends ViewModel {
    private final MutableLiveData<Boolean> allSelected;
    private ObservableArrayList<Pair<Boolean, MediaItem>> checkables;
    private final String titleText = "다운로드 할 자료를 선택해주세요";
    private final String cancelText = "취소";
    private final String confirmText = "확인";

    public DownloadDialogViewModel() {
        AppHelper helper = AppHelper.instance;
        MutableLiveData<Boolean> live = new MutableLiveData<>();
        this.allSelected = helper.setLiveValue(live, true);
        this.checkables = new ObservableArrayList<>();
    }

    public final MutableLiveData<Boolean> getAllSelected() {
        return this.allSelected;
    }

    public final ObservableArrayList<Pair<Boolean, MediaItem>> getCheckables() {
        return this.checkables;
    }

    public final String getCancelText() {
        return this.cancelText;
    }

    public final String getConfirmText() {
        return this.confirmText;
    }

    public final String getTitleText() {
        return this.titleText;
    }

    /**
     * An empty list counts as all checked, so this returns true when there are no entries.
     */
    public final boolean isAllChecked() {
        for (Pair<Boolean, MediaItem> pair : this.checkables) {
            if (!pair.getFirst()) {
                return false;
            }
        }
        return true;
    }

    public final void toggleItem(int i) {
        ObservableArrayList<Pair<Boolean, MediaItem>> list = this.checkables;
        // Pair is immutable, so the flipped flag goes in as a new Pair through set, which also
        // notifies list observers of the change at index i.
        list.set(i, new Pair<Boolean, MediaItem>(!list.get(i).getFirst(), list.get(i).getSecond()));
        this.allSelected.setValue(isAllChecked());
    }

    /**
     * Rewrites every pair even when its flag already matches, then sets allSelected to value
     * directly instead of recounting.
     */
    public final void setAllSelected(boolean value) {
        int size = this.checkables.size();
        for (int i = 0; i < size; i++) {
            this.checkables.set(i, new Pair<>(value, this.checkables.get(i).getSecond()));
        }
        this.allSelected.setValue(value);
    }
}
