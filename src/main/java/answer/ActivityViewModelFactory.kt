/*
 * Supplies, on each call, the default ViewModel factory of the activity hosting the given
 * fragment.
 */
package answer

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactory(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws if the fragment is not attached to an activity.
        val activity = fragment.requireActivity()
        return activity.defaultViewModelProviderFactory
    }
}
