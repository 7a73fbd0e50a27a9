/*
 * A callback that receives a NiceSpinner, a view, a position and an id.
 */
package ui.spinner;

import android.view.View;

import org.angmarch.views.NiceSpinner;

public interface SpinnerItemListener {
    void onItemSelected(NiceSpinner niceSpinner, View view, int position, long id);
}
