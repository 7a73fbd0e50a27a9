package com.`is`.filesun.version4

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Empty result callback - Ignores any activity result.
 */
object EmptyResultCallback : ActivityResultCallback<ActivityResult> {
    /**
     * Accepts every result code, including cancellation, and does nothing with it.
     */
    override fun onActivityResult(result: ActivityResult) {
        ignoreResult(result)
    }

    private fun ignoreResult(result: ActivityResult) {
        // Intentionally empty - ignore all results
    }
}
