/*
 * Copies each push-alert value change into AppHelper's stored flag.
 */
package answer

import androidx.lifecycle.Observer
import app.database.AppHelper

object SettingObserver : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        AppHelper.instance.isPushAlert = value
    }
}
