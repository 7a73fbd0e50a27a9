/*
 * Shows a configurable message dialog whose text, size and keyboard behavior come from a
 * DialogInfo, and reports the chosen button to a DialogCallback. show stores the info before the
 * framework calls onCreateDialog, and onAttach must already have set dContext. onCreateDialog
 * inflates the binding and wires observers on LiveData fields that resize and move views, then
 * pushes the info values into them. A button click records selectedButton and dismisses; dismiss
 * and onCancel each deliver the result once and then drop the callback.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.binding.FormLayoutBinding
import listener.DialogCallback
import app.database.AppHelper
import com.`is`.filesun.version4.R

class CustomDialogFragment : DialogFragment(), View.OnClickListener{
    companion object {
        /**
         * The callback is attached before showing, so both closing paths can report to it.
         */
        fun newInstance(callback: DialogCallback?): CustomDialogFragment {
            return CustomDialogFragment().apply {
                setDialogCallback(callback)
            }
        }
    }

    private lateinit var dialogBinding: FormLayoutBinding
    /**
     * 0 means no button was pressed; onClick sets 1 for positive, 2 for negative and 3 for
     * natural.
     */
    var selectedButton = 0
        private set

    var dialogInfo = DialogInfo()
        private set

    private var dialogCallback: DialogCallback? = null
    private val keyboardVisible = AppHelper.setLiveValue(MutableLiveData(), false)
    private val keyboardRequested = AppHelper.setLiveValue(MutableLiveData(), false)
    /**
     * Height in layout units; 230 is the baseline that the height observer subtracts.
     */
    private val dialogHeight = AppHelper.setLiveValue(MutableLiveData(), 230f)
    val layoutStyle = AppHelper.setLiveValue(MutableLiveData(), 1)
    private lateinit var dContext: Context

    private lateinit var imm: InputMethodManager


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // dContext is set in onAttach, which the fragment lifecycle runs before this.
        dialogBinding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(dContext), R.layout.dialog_custom, null, false) as FormLayoutBinding

        val layoutBinding = dialogBinding.apply {
            setViewModel(this@CustomDialogFragment)
            setClickListener(this@CustomDialogFragment)
        }

        // Clips children to the root's outline; together with the transparent window background
        // set below, this lets the root's shape show.
        layoutBinding.layoutRoot.clipToOutline = true

        arrayOf(layoutBinding.btnPositive, layoutBinding.btnNatural, layoutBinding.btnNegative).forEach {
            it.setOnClickListener(this@CustomDialogFragment)
        }

        dialogHeight.observe(this, Observer { scaledHeight ->
            layoutBinding.layoutTop.moveChildView(layoutBinding.textviewMessage, 0f, 130f, 900f, scaledHeight)
            // Adds the difference from the 230 baseline: a height of 330 grows scaleHeight by 100,
            // while 230 leaves it unchanged.
            layoutBinding.layoutTop.scaleHeight = layoutBinding.layoutTop.scaleHeight + scaledHeight - 230
        })

        keyboardVisible.observe(this, Observer { visible ->
            if(visible)
                return@Observer

            // Each false value delivered shrinks the top layout by 90.
            layoutBinding.layoutTop.scaleHeight -= 90
        })

        keyboardRequested.observe(this, Observer { requested ->
            if (!requested)
                return@Observer

            layoutBinding.inputField.requestFocus()

            layoutBinding.layoutTop.moveChildView(layoutBinding.inputField, 0f, 130f, 750f, dialogInfo.dialogHeight)

            // imm is only set here, which is why onCancel and dismiss check isInitialized before
            // using it.
            imm = dContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        })

        dialogInfo.apply {
            this@CustomDialogFragment.layoutStyle.value = this.layoutStyle
            // A value of -1 leaves the 230 default in place.
            if (this.dialogHeight != -1f)
                this@CustomDialogFragment.dialogHeight.value = this.dialogHeight

            // Setting true triggers the observer above, which focuses the input field and opens
            // the keyboard.
            this@CustomDialogFragment.keyboardRequested.value = this.keyboardRequested

            layoutBinding.textviewTitle.text = this.title
            layoutBinding.textviewMessage.text = this.message
            layoutBinding.btnPositive.text = this.positiveText
            layoutBinding.btnNegative.text = this.negativeText
            layoutBinding.btnNatural.text = this.naturalText


            // 0 keeps the layout's own text size; any other value rescales the message.
            if(this.messageScale != 0f)
                layoutBinding.layoutTop.setScale_TextSize(layoutBinding.textviewMessage, this.messageScale)

            if(this.gravity != Gravity.CENTER){
                layoutBinding.textviewMessage.gravity = this.gravity
            }
        }//dialogInfo.apply


        val dialog = Dialog(dContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog.setContentView(dialogBinding.root)
        // One flag governs both back-press and outside-touch cancellation.
        dialog.setCancelable(dialogInfo.cancelable)
        dialog.setCanceledOnTouchOutside(dialogInfo.cancelable)

        return dialog
    }//onCreateDialog

    override fun onAttach(context: Context) {
        super.onAttach(context)
        dContext = context
    }

    override fun onCancel(dialog: DialogInterface) {
        if (this::imm.isInitialized)
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        super.onCancel(dialog)
        // Back or a tap outside closes the dialog without dismiss(): the caller learns it here,
        // with selectedButton still 0.
        dialogCallback?.onDialogResult(this)
        dialogCallback = null
    }

    override fun onClick(v: View?) {
        // A click on any other view still dismisses, leaving selectedButton unchanged.
        if (null != v) {
            dialogBinding.run {
                if (v == btnPositive) {
                    selectedButton = 1
                } else if (v == btnNegative) {
                    selectedButton = 2
                } else if (v == btnNatural) {
                    selectedButton = 3
                }
            }
            dismiss()
        }
    }//onClick

    override fun dismiss() {
        super.dismiss()
        if (this::imm.isInitialized)
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)

        dialogCallback?.onDialogResult(this)
        // Clearing the callback keeps the result from being delivered twice if both dismiss and
        // onCancel run.
        dialogCallback = null
    }

    fun getKeyboardRequested(): MutableLiveData<Boolean> {
        return keyboardRequested
    }

    fun setDialogCallback(callback: DialogCallback?) {
        dialogCallback = callback
    }

    fun show(tag: String?, fragmentManager: FragmentManager?, info: DialogInfo) {
        // With a null manager nothing happens and the info is not stored.
        fragmentManager?.run {
            this@CustomDialogFragment.dialogInfo = info
            this@CustomDialogFragment.show(this, tag)
        }
    }

    /**
     * Carries the settings read in onCreateDialog; a dialogHeight of -1, a messageScale of 0 and a
     * gravity of CENTER mean the layout's defaults are kept.
     */
    class DialogInfo{
        var layoutStyle = 1
        var dialogHeight = 230f

        var title = ""
        var message = ""
        var positiveText = ""
        var negativeText = ""
        var naturalText = ""
        var hintText = ""
        var subtitle = ""
        var gravity = Gravity.CENTER
        var messageScale = 0f

        var cancelable = true
        var keyboardRequested = false

        var footerText = ""
    }
}
