/*
 * Shows a screen of FAQ entries. The layout is bound to a ProgressViewModel and its RecyclerView
 * is set up. One Retrofit request then loads the FAQ JSON, each answer is reduced from HTML to
 * plain text with Jsoup, and the resulting QnAData items are appended to the view model's entries
 * list. Afterwards the spinner writes its selected position into viewModel.count, and
 * onItemToggled edits entries in place.
 */
package answer

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.adapter.EtcListAdapter
import app.adapter.SpacingItemDecoration
import app.billing.FileSunNetworkManager
import app.binding.FragmentAnswerBinding
import app.database.AppHelper
import app.database.DataItem
import app.database.DataItem.QnAData
import app.listener.ListActionListener
import com.google.gson.JsonObject
import com.`is`.filesun.adapter.LinearLayoutManagerWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.angmarch.views.NiceSpinner
import org.angmarch.views.OnSpinnerItemSelectedListener
import org.jsoup.Jsoup
import player.subtitle.ProgressViewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AnswerFragment : Fragment(), ListActionListener {

    private val viewModel: ProgressViewModel by viewModels()
    /**
     * Holds the binding only between onCreateView and onDestroyView; it is nulled there so the
     * fragment keeps no reference to a destroyed view tree.
     */
    private var binding: FragmentAnswerBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentAnswerBinding.inflate(inflater, container, false).apply {
            // Without a lifecycle owner, LiveData used in layout expressions would not update the
            // views.
            lifecycleOwner = this@AnswerFragment
            viewModel = this@AnswerFragment.viewModel
            binding = this
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            closeButton.setOnClickListener {
                context?.sendBroadcast(Intent("openSettingsFragment"))
            }
            with(recyclerviewList) {
                setHasFixedSize(true)
                // With reverseLayout, the first adapter item sits at the bottom and the list grows
                // upward.
                layoutManager = LinearLayoutManagerWrapper(requireContext()).apply { reverseLayout = true }
                adapter = EtcListAdapter().apply { setListener(this@AnswerFragment) }
                // item decoration that reuses the list's top margin
                (this.layoutParams as ConstraintLayout.LayoutParams).topMargin.let { topMarginPx -> addItemDecoration(SpacingItemDecoration(topMarginPx)) }
            }
            // enqueue is already asynchronous, so this coroutine only issues the request and then
            // finishes.
            CoroutineScope(Dispatchers.IO).launch {
                FileSunNetworkManager.createService().getFAQLists().enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        val qnaList: ArrayList<QnAData> = ArrayList()
                        // A null body, such as from an error response, adds nothing and shows no
                        // toast.
                        response.body()?.let { jsonObject ->
                            jsonObject.getAsJsonArray("faq").forEachIndexed { index, jsonElement ->
                                val jsonObj = jsonElement.asJsonObject
                                // A malformed entry is skipped, and a toast appears for each one.
                                // The index still counts skipped entries, so ids can have gaps.
                                // For example, if entry 1 fails, the items get ids 0 and 2.
                                try {
                                    val category = jsonObj.get("category").asInt
                                    val subject = jsonObj.get("subject").asString
                                    // text() drops the markup and collapses the HTML to its
                                    // visible text, and any remaining newlines are removed.
                                    val content = Jsoup.parse(jsonObj.get("content").asString).text().replace("\n", "")
                                    qnaList.add(QnAData(index, category, subject, content))
                                } catch (e: Exception) {
                                    AppHelper.instance.showToast("FAQ를 불러오지 못했습니다. 네트워크 상태를 확인하세요.")
                                }
                            }
                            // The items are added as one batch after parsing, rather than one at a
                            // time inside the loop.
                            this@AnswerFragment.viewModel.entries.addAll(qnaList)
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        AppHelper.instance.showToast("FAQ를 불러오지 못했습니다. 네트워크 상태를 확인하세요.")
                    }
                })
            }
            categorySpinner.setOnSpinnerItemSelectedListener(object : OnSpinnerItemSelectedListener {
                override fun onItemSelected(spinner: NiceSpinner?, view: View?, position: Int, id: Long) {
                    // The zero-based spinner position is stored in count for whatever observes it.
                    this@AnswerFragment.viewModel.count.value = position
                }
            })
            // Returning true from the listener consumes touches on the fragment's root view.
            view.setOnTouchListener(ConsumeTouchListener)
        }
    }

    // Swallows every touch so it does not reach the views underneath
    private object ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * Flipping isOpen alone would not notify anyone. Setting the same object back at its position
     * lets the ObservableArrayList report a change at that index.
     */
    override fun onItemToggled(position: Int, data: DataItem) {
        (data as? QnAData)?.let {
            it.isOpen = !it.isOpen
            (viewModel.entries as ObservableArrayList<DataItem>).set(position, data)
        }
    }
}
