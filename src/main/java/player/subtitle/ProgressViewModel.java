/*
 * Holds an observable list of QnAData entries and a count LiveData that starts at 0; nothing here
 * ties count to the list's size, so callers update each one themselves.
 */
package player.subtitle;

import androidx.databinding.ObservableArrayList;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.database.AppHelper;
import app.database.DataItem;

public final class ProgressViewModel extends ViewModel {
    /**
     * Observable list, so bound views see adds and removes.
     */
    private final ObservableArrayList<DataItem.QnAData> entries = new ObservableArrayList<>();
    private final MutableLiveData<Integer> count;

    public ProgressViewModel() {
        AppHelper helper = AppHelper.instance;
        MutableLiveData<Integer> live = new MutableLiveData<>();
        this.count = helper.setLiveValue(live, 0);
    }

    public final MutableLiveData<Integer> getCount() {
        return this.count;
    }

    public final ObservableArrayList<DataItem.QnAData> getEntries() {
        return this.entries;
    }
}
