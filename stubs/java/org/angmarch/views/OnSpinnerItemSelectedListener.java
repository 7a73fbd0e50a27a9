// Stand-in for the unserved library interface org.angmarch.views.OnSpinnerItemSelectedListener (nice-spinner).
package org.angmarch.views;

import android.view.View;

public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
