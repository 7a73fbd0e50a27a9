/*
 * Removes the fast-scroll list's adapter once the observed view is detached from the window;
 * attach events are ignored.
 */
package answer

import android.view.View
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

internal class FastScrollAdapterUnbindListener(
    private val recyclerView: FastScrollRecyclerView
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) = Unit

    override fun onViewDetachedFromWindow(v: View) {
        recyclerView.adapter = null
    }
}
