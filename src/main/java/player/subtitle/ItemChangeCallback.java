package player.subtitle;

import androidx.databinding.i_2;

/**
 * Attached to progressTracker, and its d override does nothing.
 */
public final class ItemChangeCallback extends i_2.a_2 {
    ItemChangeCallback() {
    }

    @Override
    public void d(i_2 binding, int i) {
    }
}
