/*
 * Converts a single item of type T into a Spannable text.
 */
package ui.spinner;

import android.text.Spannable;

public interface SpannableCreator<T> {
    Spannable create(T item);
}
