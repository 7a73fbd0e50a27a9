/*
 * Builds a SpannableString from the item's toString(), so a null item throws NullPointerException.
 */
package ui.spinner;

import android.text.Spannable;
import android.text.SpannableString;

public class StringSpannableCreator implements SpannableCreator<Object> {
    @Override
    public Spannable create(Object obj) {
        return new SpannableString(obj.toString());
    }
}
