package player.subtitle;

import androidx.databinding.j_2;
import androidx.lifecycle.c0_2;
import androidx.lifecycle.v_2;

import app.database.AppHelper;
import app.database.MediaItem;

import d8.m_2;

public final class DownloadDialogViewModel extends c0_2 {
    private final v_2<Boolean> allSelected;
    private j_2<m_2<Boolean, MediaItem>> checkables;
    private final String titleText = "다운로드 할 자료를 선택해주세요";
    private final String cancelText = "취소";
    private final String confirmText = "확인";

    public DownloadDialogViewModel() {
        AppHelper helper = AppHelper.instance;
        v_2<Boolean> live = new v_2<>();
        // Starts true, which agrees with isAllChecked() on the still-empty list.
        this.allSelected = helper.setLiveValue(live, true);
        this.checkables = new j_2<>();
    }

    public final v_2<Boolean> getAllSelected() {
        return this.allSelected;
    }

    public final j_2<m_2<Boolean, MediaItem>> getCheckables() {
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

    public final boolean isAllChecked() {
        for (m_2<Boolean, MediaItem> pair : this.checkables) {
            if (!pair.c()) {
                return false;
            }
        }
        return true;
    }

    /**
     * i must be a valid index. allSelected is handed isAllChecked() after every flip, so it
     * follows the entries.
     */
    public final void toggleItem(int i) {
        j_2<m_2<Boolean, MediaItem>> list = this.checkables;
        list.set(i, new m_2<Boolean, MediaItem>(!list.get(i).c(), list.get(i).d()));
        this.allSelected.k(isAllChecked());
    }

    /**
     * Entries are rewritten before allSelected is given the value, so the two end up in agreement.
     */
    public final void setAllSelected(boolean value) {
        int size = this.checkables.size();
        for (int i = 0; i < size; i++) {
            this.checkables.set(i, new m_2<>(value, this.checkables.get(i).d()));
        }
        this.allSelected.k(value);
    }
}
