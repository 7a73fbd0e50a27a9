// Splash screen: shows the splash layout, asks for the media read permission and answers MainActivity (RESULT_OK = refused).
package com.`is`.filesun.version4

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Window
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.binding.SplashBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : FragmentActivity() {

    private var binding: SplashBinding? = null

    /**
     * From Android 13, media reading is split into separate video and image permissions; older
     * versions need only the single storage read permission.
     */
    private val permissions =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * This is registered as a field initializer so that it exists before the activity starts,
     * which the result API requires. It counts as granted only when every requested permission is
     * granted; an empty result map counts as refused.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            finishWith(result.isNotEmpty() && result.values.all { it })
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This has to run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<SplashBinding>(this, R.layout.activity_splash).apply {
            lifecycleOwner = this@SplashActivity
            setActivity(this@SplashActivity)
        }

        lifecycleScope.launch {
            // After one second of splash, permissions already held finish the activity straight
            // away; otherwise the system dialog opens and its answer arrives in
            // permissionLauncher.
            delay(1000)
            if (permissions.all { ContextCompat.checkSelfPermission(this@SplashActivity, it) == PackageManager.PERMISSION_GRANTED }) finishWith(true)
            else permissionLauncher.launch(permissions)
        }
    }

    private fun finishWith(granted: Boolean) {
        // Granted is reported as RESULT_CANCELED and refused as RESULT_OK.
        setResult(if (granted) RESULT_CANCELED else RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the binding here stops it from holding the views after the activity is
        // destroyed.
        binding = null
    }
}
