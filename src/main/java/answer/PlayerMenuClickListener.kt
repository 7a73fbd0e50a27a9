/*
 * Handles picks from the player's popup menu: subtitle size and visibility, entering
 * picture-in-picture, and the controller hide delay. Subtitle size and hide delay are saved in
 * AppHelper's shared settings. Size and visibility changes are also applied at once to the bound
 * player's subtitle view.
 */
package answer

import android.os.Build
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.binding.FragmentExoVideoBinding
import app.database.AppHelper
import com.`is`.filesun.version4.R

class PlayerMenuClickListener(private val binding: FragmentExoVideoBinding, private val fragment: ExoVideoFragment) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.btn_subtitle_size_up -> {
                // Each step adds 0.005 of the view height, capped at 0.1, so 0.098 plus 0.005
                // gives 0.103, which is clamped to 0.1.
                var subtitleSize: Float = AppHelper.instance.subtitleTextSize + 0.005f
                if (subtitleSize >= 0.1f) {
                    subtitleSize = 0.1f
                }
                AppHelper.instance.subtitleTextSize = subtitleSize
                binding.playerExo.subtitleView?.setFractionalTextSize(subtitleSize, true)
            }
            R.id.btn_subtitle_size_down -> {
                // Each step subtracts 0.005, with a floor of 0.01, so 0.012 becomes 0.007 and is
                // raised to 0.01.
                var subtitleSize: Float = AppHelper.instance.subtitleTextSize - 0.005f
                if (subtitleSize <= 0.01f) {
                    subtitleSize = 0.01f
                }
                AppHelper.instance.subtitleTextSize = subtitleSize
                binding.playerExo.subtitleView?.setFractionalTextSize(subtitleSize, true)
            }
            R.id.btn_subtitle_off -> {
                binding.playerExo.subtitleView?.visibility = View.GONE
            }
            R.id.btn_subtitle_on -> {
                binding.playerExo.subtitleView?.visibility = View.VISIBLE
            }
            R.id.btn_pip -> {
                // Picture-in-picture needs API 26 or later. The cast flag is set before the
                // fragment enters the mode, and older devices only get a toast.
                if (AppHelper.instance.isSdkAtLeast(Build.VERSION_CODES.O)) {
                    fragment.castViewModel.isCastReady = true
                    fragment.enterPipMode()
                } else {
                    AppHelper.instance.showToast("안드로이드 8.0 이상 기기에서만 사용 가능합니다.")
                }
            }
            R.id.btn_controller_05 -> {
                // All five controller rows work the same way: only the first character of the
                // title is parsed, as whole seconds turned into milliseconds. A title starting
                // with 3 gives 3000, and a null title throws.
                AppHelper.instance.hideTime = item.title!!.subSequence(0, 1).toString().toLong() * 1000
            }
            R.id.btn_controller_04 -> {
                AppHelper.instance.hideTime = item.title!!.subSequence(0, 1).toString().toLong() * 1000
            }
            R.id.btn_controller_03 -> {
                AppHelper.instance.hideTime = item.title!!.subSequence(0, 1).toString().toLong() * 1000
            }
            R.id.btn_controller_02 -> {
                AppHelper.instance.hideTime = item.title!!.subSequence(0, 1).toString().toLong() * 1000
            }
            R.id.btn_controller_01 -> {
                AppHelper.instance.hideTime = item.title!!.subSequence(0, 1).toString().toLong() * 1000
            }
        }
        // Returns true for every id, unknown ones included, so every click counts as handled.
        return true
    }
}
