package com.`is`.filesun.version4

import androidx.lifecycle.Observer
import app.billing.FileSunNetworkManager
import player.subtitle.PlayerViewModel

/**
 * Observes currentUrl changes and updates bottom bar active item
 * while the main fragment is shown.
 *
 * @param viewModel PlayerViewModel holding the current fragment tag
 * @param activity MainActivity owning the bottom bar
 */
class UrlBottomBarSync(
    private val viewModel: PlayerViewModel,
    private val activity: MainActivity
) : Observer<String?> {

    private fun updateBottomBarForUrl(url: String?) {
        if (url == null) return
        // URL changes drive the bar only while frag_main is the current tag.
        if (viewModel.title.value != "frag_main") return

        // Order matters: the scrap URL also starts with /disk/, so it is checked before the
        // general disk prefix. Any other URL selects item 0.
        if (url.startsWith(FileSunNetworkManager.webUrl + "pay/")) {
            activity.binding?.navigationBar?.setActiveItem(3)
        } else if (url.startsWith(FileSunNetworkManager.webUrl + "disk/?mode=scrap")) {
            activity.binding?.navigationBar?.setActiveItem(2)
        } else if (url.startsWith(FileSunNetworkManager.webUrl + "disk/")) {
            activity.binding?.navigationBar?.setActiveItem(1)
        } else {
            activity.binding?.navigationBar?.setActiveItem(0)
        }
    }

    override fun onChanged(t: String?) = updateBottomBarForUrl(t)
}
