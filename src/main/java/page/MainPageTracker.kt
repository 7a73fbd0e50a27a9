// Called by FileSunWebView when the main page has loaded: refreshes the user's state from the site session.
package page

import app.billing.FileSunNetworkManager

class MainPageTracker private constructor() {

    fun onMainPageLoaded() {
        FileSunNetworkManager.initUserNo()
    }

    companion object {
        @JvmField
        val instance = MainPageTracker()
    }
}
