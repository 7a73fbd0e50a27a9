/*
 * Acts only as a pass-through. On creation it shows a blank layout, starts MainActivity, and
 * finishes itself so it does not stay on the back stack.
 */
package com.`is`.filesun.version4

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

class BrowseActivity: FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.blank)

        val mainIntent = Intent(this@BrowseActivity, MainActivity::class.java)
        startActivity(mainIntent)
        finish()
    }
}
