/*
 * Lists point and subscription items in a reversed RecyclerView and runs a purchase when an item
 * reports one through PurchaseCallback. onCreateView keeps the binding, onViewCreated sets up the
 * list with this fragment as the adapter's listener, and onDestroyView drops the binding. A
 * purchase runs in a fixed order: log the attempt, check the server, report the payment on the IO
 * dispatcher, validate the reply and the product, then start the in-app or subscription flow. Most
 * failing steps log event 25 and show a toast with its own code.
 */
package answer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.ChargeAdapter
import app.adapter.SpacingItemDecoration
import app.billing.FileSunNetworkManager
import app.billing.InAppBillingManager
import app.binding.ChargeFragmentBinding
import app.database.AppHelper
import app.listener.PurchaseCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import player.subtitle.PlayerViewModel

/**
 * Lists the chargeable items and starts the purchase flow for the selected one.
 */
class ChargeFragment : Fragment(), PurchaseCallback {
    private val viewModel: PlayerViewModel by activityViewModels()
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists.
     */
    private var binding: ChargeFragmentBinding? = null

    /**
     * Setting any click listener makes the root clickable, so taps on empty areas are consumed
     * rather than reaching views beneath.
     */
    object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View) {}
    }

    override fun onPurchaseResult(
        isPoint: Boolean,
        productId: String,
        price: String,
        isSubs: Boolean,
    ) {
        super.onPurchaseResult(
            isPoint,
            productId,
            price,
            isSubs
        )
        // Strips thousands separators before parsing, e.g. "1,200" becomes 1200; a price with
        // other non-digit characters makes toInt throw.
        val priceInt = price.replace(",", "").toInt()
        // Points log event 20 and passes event 21, with the parsed price in the name, e.g.
        // sun_in_app_purchase_try_point_1200.
        if (isPoint) {
            AppHelper.instance.logEventAsync(
                20,
                "sun_in_app_purchase_try_point_${priceInt}")
        }
        else {
            AppHelper.instance.logEventAsync(
                21,
                "sun_in_app_purchase_try_pass_${priceInt}")
        }
        // The flow stops here only for a failure whose message is non-null; with no failure, or
        // one without a message, it goes on to the payment report.
        FileSunNetworkManager.isServerAlive().invokeOnCompletion {
            it?.let { e ->
                if (e.localizedMessage != null) {
                    AppHelper.instance.logEventAsync(25)
                    lifecycleScope.launch {
                        AppHelper.instance.showToast("(CODE -108) 오류가 발생했습니다. 관리자에게 문의해주세요.")
                    }
                    return@invokeOnCompletion
                }
            }
            // Scoped to the view lifecycle so the report and purchase are cancelled with the view;
            // execute() blocks, hence Dispatchers.IO.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                val response = try {
                    // Reports the attempt with pay_state 1 before the store flow starts; a thrown
                    // exception logs event 25 and returns without a toast.
                    FileSunNetworkManager.createService()
                        .sendPurchaseResult(
                            pay_price = priceInt,
                            pay_state = 1,
                            verify_msg = "",
                            onStore = true,
                            userNo = AppHelper.instance.userNo,
                        ).execute()
                } catch (e: Exception) {
                    AppHelper.instance.logEventAsync(25)
                    return@launch
                }

                if (!response.isSuccessful) {
                    AppHelper.instance.logEventAsync(25)
                    // Toasts run on Main as child coroutines, since this block runs on IO.
                    launch(Dispatchers.Main) {
                        AppHelper.instance.showToast("(CODE -109) 오류가 발생했습니다. 관리자에게 문의해주세요.")
                    }
                    return@launch
                }

                val result = response.body()
                if(result == null || result.isJsonNull) {
                    AppHelper.instance.logEventAsync(25)
                    launch(Dispatchers.Main) {
                        AppHelper.instance.showToast("(CODE -110) 오류가 발생했습니다. 관리자에게 문의해주세요.")
                    }
                    return@launch
                }

                // Any result other than 1 shows the server's own message and skips the purchase,
                // without logging event 25.
                if(result.get("result").asInt != 1) {
                    launch(Dispatchers.Main) {
                        AppHelper.instance.showToast(result.get("message").asString)
                    }
                    return@launch
                }

                // Without payIdx, InAppBillingManager.state keeps whatever value it held before.
                if(result.has("payIdx")) {
                    InAppBillingManager.state = result.get("payIdx").asInt
                }

                // The product must match one of the known SKU ids exactly, or the purchase is
                // refused with code -111.
                val validProduct: String? =
                    InAppBillingManager.skuIds.find { it == productId }
                if (validProduct == null) {
                    AppHelper.instance.logEventAsync(25)
                    launch(Dispatchers.Main) {
                        AppHelper.instance.showToast("(CODE -111) 오류가 발생했습니다. 관리자에게 문의해주세요.")
                    }
                    return@launch
                }
                val activity = requireActivity()
                // A false return from either purchase call shows -113 for in-app items or -112 for
                // subscriptions.
                if (!isSubs) {
                    if (!InAppBillingManager.purchaseInApp(activity, productId)) {
                        launch(Dispatchers.Main) {
                            AppHelper.instance.showToast("(CODE -113) 오류가 발생했습니다. 관리자에게 문의해주세요.")
                        }
                    }
                } else {
                    if (!InAppBillingManager.purchaseSubs(activity, productId)) {
                        launch(Dispatchers.Main) {
                            AppHelper.instance.showToast("(CODE -112) 오류가 발생했습니다. 관리자에게 문의해주세요.")
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ChargeFragmentBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
        }
        this.binding = binding
        binding.rootLayout.setOnClickListener(NoOpClickListener)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        binding?.apply {
            // Removes old decorations from the last index down, so the indices still to be removed
            // stay valid and spacing does not stack when the view is created again.
            if (recyclerviewCharge.itemDecorationCount > 0) {
                (recyclerviewCharge.itemDecorationCount - 1 downTo 0).forEach { i ->
                    recyclerviewCharge.removeItemDecorationAt(i)
                }
            }
            recyclerviewCharge.addItemDecoration(SpacingItemDecoration(20))
            recyclerviewCharge.setHasFixedSize(true)
            // reverseLayout places the first adapter item at the bottom of the list.
            recyclerviewCharge.layoutManager = LinearLayoutManager(requireContext()).apply {
                reverseLayout = true
            }
            // Registering this fragment as the listener is what routes item taps to
            // onPurchaseResult.
            recyclerviewCharge.adapter = ChargeAdapter(InAppBillingManager.pointItems, InAppBillingManager.subscribeItems).also {
                it.listener = this@ChargeFragment
            }

        }

    }
}
