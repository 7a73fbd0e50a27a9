/*
 * Returns the ViewModelStore of whatever owner the producer yields; the cast throws unless that is
 * a ViewModelStoreOwner.
 */
package answer

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelStore(
    private val ownerProducer: Function0<Any?>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        val owner = ownerProducer.invoke() as ViewModelStoreOwner
        return owner.viewModelStore
    }
}
