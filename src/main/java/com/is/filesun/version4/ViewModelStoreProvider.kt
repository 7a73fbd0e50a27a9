/*
 * Returns the activity's ViewModelStore, read anew on each call, as a function object.
 */
package com.`is`.filesun.version4

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
