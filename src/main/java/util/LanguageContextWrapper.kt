// Wraps a context so that its resources use the language chosen in the settings.
package util

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

class LanguageContextWrapper(base: Context) : ContextWrapper(base) {

    companion object {
        @JvmStatic
        fun wrap(context: Context, language: String): ContextWrapper {
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(Locale(language))
            return LanguageContextWrapper(context.createConfigurationContext(configuration))
        }
    }
}
