package player.subtitle;

import androidx.databinding.Observable;

/**
 * Attached to progressTracker, and its onPropertyChanged override does nothing.
 */
public final class ItemChangeCallback extends Observable.OnPropertyChangedCallback {
    ItemChangeCallback() {
    }

    @Override
    public void onPropertyChanged(Observable binding, int i) {
    }
}
