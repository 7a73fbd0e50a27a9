/*
 * Runs the settings screen. Rows write toggled values into a PlayerViewModel shared with the
 * activity, and observers registered in onViewCreated save those values to AppHelper and apply
 * side effects. onViewCreated seeds the view model from stored settings before observing, so each
 * observer first runs with the value already stored. AppHelper's override settings can pin some
 * options; then the view model still changes but nothing is saved. Other rows run one-off actions:
 * a forced consume through InAppBillingManager, clearing cache, broadcasts, a full preference
 * reset, or leaving the app.
 */
package answer

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.billing.InAppBillingManager
import app.binding.FragmentSettingsBinding
import app.database.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import player.subtitle.PlayerViewModel

class SettingsFragment : Fragment(), View.OnClickListener {

    /**
     * Scoped to the activity, so other fragments of the same activity see the same LiveData
     * values.
     */
    private val viewModel by activityViewModels<PlayerViewModel>()
    /**
     * Set in onCreateView and cleared in onDestroyView, so onClick and onViewCreated reach it only
     * through safe calls.
     */
    private var binding: FragmentSettingsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSettingsBinding.inflate(inflater, container, false).apply {
            // Gives the layout's data bindings a lifecycle, so LiveData changes redraw the
            // switches.
            lifecycleOwner = this@SettingsFragment
            viewModel = this@SettingsFragment.viewModel
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Matches the clicked view by reference against each row. Toggle rows write the opposite of
     * their switch's current state, and the observers set up in onViewCreated do the saving.
     */
    override fun onClick(v: View?) {
        binding?.apply {
            if (v == settingRow12) {
                this@SettingsFragment.viewModel.autoPip.value = settingRow12.onOffSwitch.isChecked.not()
            } else if (v == settingRow13) {
                this@SettingsFragment.viewModel.nextMovie.value = settingRow13.onOffSwitch.isChecked.not()
            } else if (v == settingRow14) {
                // The shared ready flag blocks a second run while one is in progress. It is set
                // before launching and cleared after forceConsume returns.
                if (InAppBillingManager.ready) {
                    return
                }
                InAppBillingManager.ready = true
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                    // Runs off the main thread. The result code then picks a toast on Main, and
                    // codes outside -4..1 show nothing.
                    val result = InAppBillingManager.forceConsume()
                    launch(Dispatchers.Main) {
                        when (result) {
                            -4 -> {
                                AppHelper.instance.showToast("통신 오류가 발생했습니다. 관리자에게 문의해주세요.")
                            }
                            -3, -2 -> {
                                AppHelper.instance.showToast("프로세스가 올바르지 않습니다. 관리자에게 문의해주세요.")
                            }
                            -1 -> {
                                AppHelper.instance.showToast("로그인 상태를 불러오지 못했습니다. 로그인을 다시 해주세요.")
                            }
                            0 -> {
                                AppHelper.instance.showToast("오류 검사가 완료되었습니다. 발견된 오류가 없습니다.")
                            }
                            1 -> {
                                AppHelper.instance.showToast("오류가 발견되어 미지급 포인트를 지급하였습니다.")
                            }
                        }
                    }
                    InAppBillingManager.ready = false
                }
            } else if (v == settingRow15) {
                this@SettingsFragment.viewModel.lockedOrientation.value = settingRow15.onOffSwitch.isChecked.not()
            } else if (v == settingRow16) {
                this@SettingsFragment.viewModel.speedEnabled.value = settingRow16.onOffSwitch.isChecked.not()
            } else if (v == settingRow17) {
                AppHelper.instance.logEventAsync(13)
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://m.videosite.example/")))
            } else if (v == settingRow18) {
                this@SettingsFragment.viewModel.autoRefresh.value = settingRow18.onOffSwitch.isChecked.not()
            } else if (v == settingRow22) {
                // Rows 22 and 21 act as a radio pair, storing methods 1 and 2.
                this@SettingsFragment.viewModel.playerMethod.value = 1
            } else if (v == settingRow21) {
                this@SettingsFragment.viewModel.playerMethod.value = 2
            } else if (v == settingRow20) {
                // Flips dismissed: false becomes true, while true or an unset null becomes false.
                this@SettingsFragment.viewModel.dismissed.value = this@SettingsFragment.viewModel.dismissed.value == false
            } else if (v == settingRow23) {
                // Four values are read before clearing all preferences and written back
                // afterwards, so only they outlive the reset. Detaching and reattaching rebuilds
                // the view, so onViewCreated seeds the rows again.
                AppHelper.apply {
                    // Preserve these values across the preferences reset
                    val showReviewDialog = instance.isShowReviewDialog
                    val appExecuteCount = instance.appExecuteCount
                    val appExecuteCountStandard = instance.appExecuteCountStandard
                    val showBatterySaver = instance.showBatterySaver
                    instance.preferences.edit().clear().apply()
                    instance.showToast("모든 설정값이 초기화 되었습니다.")
                    parentFragmentManager.beginTransaction().detach(this@SettingsFragment).commit()
                    parentFragmentManager.beginTransaction().attach(this@SettingsFragment).commit()
                    instance.isShowReviewDialog = showReviewDialog
                    instance.appExecuteCount = appExecuteCount
                    instance.appExecuteCountStandard = appExecuteCountStandard
                    instance.showBatterySaver = showBatterySaver
                }
            } else if (v == settingRow24) {
                AppHelper.instance.logEventAsync(12)
                // Does nothing if the fragment has no context.
                context?.apply { sendBroadcast(Intent("openFAQFragment")) }
            } else if (v == settingRow10) {
                requireContext().sendBroadcast(Intent("clearWebView"))
            } else if (v == settingRow09) {
                AppHelper.instance.apply {
                    clearStreamingCache()
                    showToast("캐시 삭제가 완료되었습니다.")
                }
            } else if (v == settingRow11) {
                try {
                    // Tries the store app's scheme first; if starting it throws, for example
                    // because no app handles it, the web page is opened instead.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.videoplayer")))
                } catch (e: Exception) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.videoplayer")))
                }
            } else if (v == settingRow05) {
                this@SettingsFragment.viewModel.pushAlert.value = settingRow05.onOffSwitch.isChecked.not()
            } else if (v == settingRow02) {
                AppHelper.instance.finishApp(requireActivity())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(AppHelper.instance) {
            // Each forced value is -1 when there are no override settings. The observers below
            // save a change only when the value is 0 or -1.
            val forcedFixScreen = overrideSettings?.forcedFixScreen ?: -1
            val forcedAutoPip = overrideSettings?.forcedAutoPip ?: -1
            val forcedNextMovie = overrideSettings?.forcedNextMovie ?: -1
            val forcedPlayer = overrideSettings?.forcedPlayer ?: -1
            binding?.apply {
                // generalLayout is registered too, but onClick matches no branch for it, so its
                // clicks do nothing.
                arrayOf(generalLayout, settingRow24, settingRow18, settingRow16, settingRow05, settingRow23, settingRow15, settingRow12, settingRow13, settingRow20, settingRow22, settingRow21, settingRow11, settingRow02, settingRow17, settingRow14, settingRow09, settingRow10).forEach {
                    it.setOnClickListener(this@SettingsFragment)
                }
            }
            // Seeding comes before observe, so the first callback of each observer writes back the
            // same stored value.
            viewModel.pushAlert.value = isPushAlert
            viewModel.lockedOrientation.value = isFixScreen
            viewModel.autoPip.value = isAutoPip
            viewModel.nextMovie.value = isNextMovie
            viewModel.autoRefresh.value = isAutoRefresh
            // A forced player (3 built-in, 4 external) shows as its radio row 1 or 2.
            viewModel.playerMethod.value = playerMethod.let { if (it > 2) it - 2 else it }
            viewModel.pushAlert.observe(viewLifecycleOwner, SettingObserver)
            viewModel.lockedOrientation.observe(viewLifecycleOwner) {
                // With forcedFixScreen at 1, for example, the switch still flips, but neither the
                // stored flag nor the orientation changes.
                if (forcedFixScreen == 0 || forcedFixScreen == -1) {
                    isFixScreen = it
                    requireActivity().requestedOrientation = if (it) {
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_USER
                    }
                }
            }
            viewModel.autoPip.observe(viewLifecycleOwner) {
                if (forcedAutoPip == 0 || forcedAutoPip == -1) {
                    isAutoPip = it
                }
            }
            viewModel.nextMovie.observe(viewLifecycleOwner) {
                if (forcedNextMovie == 0 || forcedNextMovie == -1) {
                    isNextMovie = it
                }
            }
            // speedEnabled is not seeded here, so setReady runs only once the value is set.
            viewModel.speedEnabled.observe(viewLifecycleOwner) { setReady(it) }
            viewModel.autoRefresh.observe(viewLifecycleOwner) { isAutoRefresh = it }
            viewModel.playerMethod.observe(viewLifecycleOwner) {
                if (forcedPlayer == 0 || forcedPlayer == -1) {
                    playerMethod = it
                }
            }
        }
    }
}
