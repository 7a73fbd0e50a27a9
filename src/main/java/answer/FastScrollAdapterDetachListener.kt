/*
 * When the observed view leaves the window, clears the fast-scroll list's adapter so the list no
 * longer holds it; attaching does nothing.
 */
package answer

import android.view.View
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

internal class FastScrollAdapterDetachListener(
    private val recyclerView: FastScrollRecyclerView
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) = Unit

    override fun onViewDetachedFromWindow(v: View) {
        recyclerView.adapter = null
    }
}
