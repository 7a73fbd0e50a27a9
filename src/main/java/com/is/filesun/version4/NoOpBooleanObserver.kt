/*
 * A Boolean observer whose onChanged ignores every value, including null.
 */
package com.`is`.filesun.version4

import androidx.lifecycle.Observer

internal object NoOpBooleanObserver : Observer<Boolean> {
    override fun onChanged(value: Boolean?) {}
}
