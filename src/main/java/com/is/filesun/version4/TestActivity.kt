/*
 * A full-screen activity that inflates a data-bound layout and passes itself to the binding as
 * both the click listener and the activity. Presses of the confirm button are counted in a
 * LiveData counter that is seeded with 1. The binding exists only between onCreate and onDestroy.
 */
package com.`is`.filesun.version4

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.database.AppHelper
import com.`is`.filesun.version4.databinding.ActivityTestBinding

class TestActivity: AppCompatActivity(), View.OnClickListener {
    val nextText = "다음"
    val confirmText = "확인"
    var counter = MutableLiveData<Int>()
        private set

    init {
        // Seeds the counter through AppHelper's setLiveDataValue while the object is being built,
        // before onCreate runs.
        AppHelper.run { counter.setLiveDataValue(1) }
    }

    private var binding: ActivityTestBinding? = null
    val activityBinding: ActivityTestBinding
        get() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before setContentView, so the title and full-screen
        // flags are set before anything else.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView<ActivityTestBinding>(this, R.layout.activity_test)

        binding?.run {
            setClickListener(this@TestActivity)
            setActivity(this@TestActivity)
        }
    }

    override fun onClick(v: View?) {
        val currentCounter = counter.value

        if(v != null)   {
            if(v == activityBinding.confirmButton)  {
                // The counter advances only when it already holds a value. For example, the first
                // confirm press turns 1 into 2.
                if(currentCounter != null)  {
                    counter.value = currentCounter.plus(1)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, reading activityBinding throws, because its getter applies !! to the cleared
        // field.
        binding = null
    }
}
