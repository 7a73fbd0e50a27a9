package player.subtitle;

import androidx.databinding.j_2;
import androidx.lifecycle.c0_2;
import androidx.lifecycle.v_2;

import app.database.AppHelper;
import app.database.DataItem;

/**
 * Holds QnAData entries and a count starting at 0. Nothing here ties count to the size of entries.
 */
public final class ProgressViewModel extends c0_2 {
    private final j_2<DataItem.QnAData> entries = new j_2<>();
    private final v_2<Integer> count;

    public ProgressViewModel() {
        AppHelper helper = AppHelper.instance;
        v_2<Integer> live = new v_2<>();
        this.count = helper.setLiveValue(live, 0);
    }

    public final v_2<Integer> getCount() {
        return this.count;
    }

    public final j_2<DataItem.QnAData> getEntries() {
        return this.entries;
    }
}
