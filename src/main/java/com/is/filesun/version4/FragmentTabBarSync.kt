package com.`is`.filesun.version4

import androidx.lifecycle.Observer
import player.subtitle.PlayerViewModel

/**
 * Observes currentFragmentTag changes and updates bottom bar.
 *
 * @param player PlayerViewModel whose controls visibility follows the fragment
 * @param activity MainActivity owning the bottom bar
 */
class FragmentTabBarSync(
    private val player: PlayerViewModel,
    private val activity: MainActivity
) : Observer<String?> {

    private fun updateBottomBarForFragment(tag: String?) {
        // Controls are shown for every tag except frag_video, including a null tag.
        player.controlsVisible.value = tag != "frag_video"

        // Tags not listed here leave the active item unchanged.
        when (tag) {
            "frag_settings", "frag_faq" -> {
                activity.binding?.navigationBar?.setActiveItem(4)
            }
            "frag_storage" -> {
                activity.binding?.navigationBar?.setActiveItem(1)
            }
        }
    }

    override fun onChanged(t: String?) = updateBottomBarForFragment(t)
}
