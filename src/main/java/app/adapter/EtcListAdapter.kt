// FAQ list (QnAData rows): the selection shows one category (0 = all); a tap on a row toggles its answer through ListActionListener.onItemToggled.
package app.adapter

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.RecyclerView
import app.database.DataItem.QnAData
import app.listener.ListActionListener

/**
 * Rows come from the snapshot in shown, so adapter positions are indexes into shown and can differ
 * from indexes into entries whenever a category filter is active.
 */
class EtcListAdapter : RecyclerView.Adapter<EtcListAdapter.QnAViewHolder>() {

    class QnAViewHolder(val layout: LinearLayout, val subjectText: TextView, val contentText: TextView) : RecyclerView.ViewHolder(layout)

    /**
     * Source list that the adapter observes through changeCallback; while it is null the adapter
     * shows no rows.
     */
    private var entries: ObservableList<QnAData>? = null
    private var shown: List<QnAData> = emptyList()
    /**
     * Category to show; 0 turns the filter off and any other value keeps only rows whose category
     * equals it.
     */
    private var selection = 0
    private var listener: ListActionListener? = null

    /**
     * Every kind of change re-filters and redraws the whole list, because a range in the source
     * list does not map to the same range in shown once rows are filtered out.
     */
    private val changeCallback = object : ObservableList.OnListChangedCallback<ObservableList<QnAData>>() {
        override fun onChanged(sender: ObservableList<QnAData>) = refresh()
        override fun onItemRangeChanged(sender: ObservableList<QnAData>, positionStart: Int, itemCount: Int) = refresh()
        override fun onItemRangeInserted(sender: ObservableList<QnAData>, positionStart: Int, itemCount: Int) = refresh()
        override fun onItemRangeMoved(sender: ObservableList<QnAData>, fromPosition: Int, toPosition: Int, itemCount: Int) = refresh()
        override fun onItemRangeRemoved(sender: ObservableList<QnAData>, positionStart: Int, itemCount: Int) = refresh()
    }

    fun setListener(listener: ListActionListener?) {
        this.listener = listener
    }

    fun setEtcList(list: ObservableList<QnAData>?) {
        // Passing the same instance again returns early, so the callback is not registered twice
        // and no re-filter runs.
        if (entries === list) return
        // The old list loses the callback before the swap, so its later changes no longer refresh
        // this adapter.
        entries?.removeOnListChangedCallback(changeCallback)
        entries = list
        list?.addOnListChangedCallback(changeCallback)
        filter()
    }

    fun setSelection(category: Int) {
        selection = category
        filter()
    }

    private fun filter() {
        val all = entries ?: emptyList<QnAData>()
        // toList copies, so shown only changes when filter runs again. Example: entries with
        // categories [1, 2, 1] and selection 1 give two rows; selection 0 gives all three.
        shown = if (selection == 0) all.toList() else all.filter { it.category == selection }
    }

    private fun refresh() {
        filter()
        notifyDataSetChanged()
    }

    override fun getItemCount() = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QnAViewHolder {
        val context = parent.context
        // Converts 12 dp to whole pixels for the current screen, e.g. 24 px at density 2.0; the
        // same value pads the row and separates the answer from the subject.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()
        val subject = TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f) }
        val content = TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f); setPadding(0, padding, 0, 0) }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding, padding, padding)
            addView(subject)
            addView(content)
        }
        val holder = QnAViewHolder(layout, subject, content)
        layout.setOnClickListener {
            // The position is read when the tap happens, not when the holder is built, because
            // holders are recycled; NO_POSITION means the row is being removed or laid out, so the
            // tap is dropped.
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            // indexOf finds the first equal entry in the full list. Example: categories [1, 2, 1]
            // with selection 1 give shown position 1, which reports index 2; with no source list
            // the shown position is sent.
            val item = shown[position]
            // The listener gets the item's index in the full list it updates.
            listener?.onItemToggled(entries?.indexOf(item) ?: position, item)
        }
        return holder
    }

    override fun onBindViewHolder(holder: QnAViewHolder, position: Int) {
        val item = shown[position]
        holder.subjectText.text = item.subject
        holder.contentText.text = item.content
        // A closed item hides its answer with GONE, so the row shrinks to the subject line instead
        // of keeping blank space.
        holder.contentText.visibility = if (item.isOpen) View.VISIBLE else View.GONE
    }
}
