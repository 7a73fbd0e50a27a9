// Opens an app link from the web page (https://applink4.example/...?mode=&category=&boardidx=&fileidx=&encode_userno=) in MainActivity.
package com.`is`.filesun.version4

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.database.MediaItem

class DeepLinkActivity : FragmentActivity() {

    /**
     * Every launch hands off to MainActivity and finishes at once, so this activity does not stay
     * on the back stack; CLEAR_TOP with SINGLE_TOP brings a running MainActivity forward instead
     * of creating a second one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent?.data
        val main = Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("splashSkip", true)
        if (uri != null) {
            // A missing parameter falls back to an empty string or zero. If category or boardidx
            // is not a number, for example category=abc, the exception comes before putExtra, so
            // MainActivity gets no data extra at all.
            try {
                main.putExtra(
                    "data", MediaItem.WebFullData(
                        uri.getQueryParameter("mode") ?: "",
                        uri.getQueryParameter("category")?.toInt() ?: 0,
                        uri.getQueryParameter("boardidx")?.toLong() ?: 0L,
                        uri.getQueryParameter("fileidx") ?: "",
                        uri.getQueryParameter("encode_userno") ?: ""
                    )
                )
            } catch (_: NumberFormatException) { }
        }
        startActivity(main)
        finish()
    }
}
