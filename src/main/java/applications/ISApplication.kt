// The app's Application: gives AppHelper its context and preferences before any activity starts.
package applications

import android.app.Application
import android.content.Context
import app.database.AppHelper

class ISApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        AppHelper.preferences = getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE)
    }

    companion object companion {
        lateinit var context: Context
    }
}
