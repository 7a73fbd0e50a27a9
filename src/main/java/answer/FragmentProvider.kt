/*
 * Producer that returns the same fragment, given at construction, on every call.
 */
package answer

import androidx.fragment.app.Fragment

internal class FragmentProvider(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
