/*
 * Builds a settings row as a ConstraintLayout whose children are created in code from XML
 * attributes rather than inflated. Construction reads the SettingLayout styleable once and builds
 * up to three parts: a title on the left, an optional trailing control picked by slType, and an
 * optional detail text on the right. Each part is pinned to the parent's top and bottom so it
 * stays vertically centred in the row. The public lateinit fields are set only for the parts
 * actually built, and the setters at the end check initialization before touching them. When
 * slConfigBackground is true the row stays empty with a transparent background, and every setter
 * becomes a no-op.
 */
package com.`is`.filesun.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import androidx.core.widget.CompoundButtonCompat

import com.`is`.filesun.version4.R

/**
 * Only the two-argument constructor exists, so the view is created from layout XML, where attrs is
 * always supplied.
 */
class SettingLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    /**
     * Set only when slType is "radio"; reading it directly on other rows throws, so go through
     * setRadioChecked.
     */
    lateinit var radioButton: RadioButton
    lateinit var titleTextView: AppCompatTextView
    lateinit var contentTextView: AppCompatTextView
    /**
     * Set only when slType is "checkbox".
     */
    lateinit var onOffSwitch: SwitchCompat
    /**
     * Holds the image for both the "arrow" and "more" types.
     */
    lateinit var detailArrow: ImageView
    /**
     * Opaque grey in ARGB; the 0xff alpha pushes the literal past Int range, hence toInt.
     */
    private val textColor = 0xff777777.toInt()

    init {

        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attr: AttributeSet) {
        // Must be recycled once all values are read, which the end of this method does.
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.SettingLayout)

        val isConfigBackground = typedArray.getBoolean(R.styleable.SettingLayout_slConfigBackground, false)
        // Null and empty both become an empty string, so later code only has to test for
        // emptiness.
        val title = typedArray.getString(R.styleable.SettingLayout_slTitle).let { if(it.isNullOrEmpty()) "" else it }
        val detail = typedArray.getString(R.styleable.SettingLayout_slDetail).let { if(it.isNullOrEmpty()) "" else it }
        // A missing type falls back to the arrow; an unknown string matches no branch below and
        // adds no control.
        val type = typedArray.getString(R.styleable.SettingLayout_slType) ?: "arrow"
        // Read as a plain float and passed through dpToPx, so 15 means 15 dp.
        val titleMargin:Float = typedArray.getFloat(R.styleable.SettingLayout_slTitleMargin, 15.0f)

        // With the background flag set, no children are created at all, so none of the lateinit
        // fields get initialized.
        if(isConfigBackground) {
            setBackgroundColor(Color.TRANSPARENT)
        } else {
            setBackgroundColor(Color.WHITE)

            titleTextView = AppCompatTextView(context, attr).also { textView ->
                addView(textView)
                // A generated id is needed because ConstraintLayout constraints and ConstraintSet
                // address children by id.
                textView.id = View.generateViewId()
                textView.text = title
                textView.textSize = 15f
                textView.setTextColor(textColor)

                val param = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                param.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                param.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                param.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                // For example, at a density of 2.0, the default 15 dp gives a 30 px start margin.
                param.marginStart = dpToPx(titleMargin, context)
                textView.layoutParams = param
            }

            // The trailing control is chosen by the type attribute; unknown types add none
            when(type) {
                "arrow" -> {

                    // Built the same way as the "more" branch; only the drawable differs.
                    detailArrow = ImageView(context).also { imageView ->
                        imageView.id = View.generateViewId()
                        // Added before the ConstraintSet clone below, so the clone picks up this
                        // child.
                        addView(imageView)
                        imageView.isClickable = false

                        imageView.setPadding(dpToPx(10f, context))
                        imageView.setImageResource(R.drawable.icon_arrow_right)
                        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                        imageView.adjustViewBounds = true

                        // Zero width and height mean match-constraint, letting the ConstraintSet
                        // below decide the size.
                        val param = ConstraintLayout.LayoutParams(0, 0)
                        param.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        param.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        param.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        param.marginEnd = dpToPx(5F, context)
                        imageView.layoutParams = param

                        // clone copies every child's current constraints, this adds the ratio and
                        // percent height, and applyTo writes them back. It must run after
                        // layoutParams are set, or the clone would miss the new constraints.
                        ConstraintSet().apply {
                            clone(this@SettingLayout)
                            this.setDimensionRatio(imageView.id, "H, 1:1")
                            // Height is 80% of the row, and the H ratio makes width equal height.
                            // In a 50 dp row the arrow is a 40 dp square, leaving 20 dp for the
                            // icon inside the 10 dp padding.
                            this.constrainPercentHeight(imageView.id, 0.8f)
                        }.also { constraintSet ->
                            constraintSet.applyTo(this@SettingLayout)
                        }

                    }
                }

                "more" -> {
                    detailArrow = ImageView(context).also { imageView ->
                        imageView.id = View.generateViewId()
                        addView(imageView)
                        imageView.isClickable = false

                        imageView.setPadding(dpToPx(10f, context))
                        // Points down instead of right; otherwise identical to the "arrow" branch.
                        imageView.setImageResource(R.drawable.icon_arrow_bottom)
                        imageView.scaleType = ImageView.ScaleType.FIT_CENTER

                        imageView.adjustViewBounds = true
                        val param = ConstraintLayout.LayoutParams(0, 0)
                        param.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        param.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        param.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        param.marginEnd = dpToPx(5F, context)
                        imageView.layoutParams = param

                        ConstraintSet().apply {
                            clone(this@SettingLayout)
                            this.setDimensionRatio(imageView.id, "H, 1:1")
                            this.constrainPercentHeight(imageView.id, 0.8f)
                        }.also { constraintSet ->
                            constraintSet.applyTo(this@SettingLayout)
                        }
                    }


                }
                "radio" -> {
                    AppCompatRadioButton(context).also { button ->
                        button.id = View.generateViewId()
                        // addView without params assigns ConstraintLayout's default params, which
                        // is what makes the cast below succeed; before addView the params are null
                        // and the cast would throw.
                        addView(button)
                        // Taps go to the row, so the checked state changes only through
                        // setRadioChecked.
                        button.isClickable = false
                        CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(0xff888888.toInt()))

                        (button.layoutParams as ConstraintLayout.LayoutParams).apply {
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            marginEnd = dpToPx(10f, context)
                        }.also {
                            button.layoutParams = it
                        }
                        radioButton = button
                    }
                }
                "checkbox" -> {
                    SwitchCompat(context).also {widget ->
                        widget.id = ViewGroup.generateViewId()
                        addView(widget)
                        // As with the radio button, the state changes only through
                        // setOnOffChecked.
                        widget.isClickable = false
                        widget.trackDrawable = ContextCompat.getDrawable(context, R.drawable.switch_style)
                        widget.thumbDrawable = ContextCompat.getDrawable(context, R.drawable.switch_thumb)
                        widget.textOn = "On"
                        widget.textOff = "Off"
                        (widget.layoutParams as ConstraintLayout.LayoutParams).apply {
                            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            marginEnd = dpToPx(10f, context)
                        }.also { param ->
                            widget.layoutParams = param
                        }
                        onOffSwitch = widget
                    }
                }
            }

            // The detail text exists only when slDetail is non-empty, so setContentText does
            // nothing on rows declared without it.
            if(detail.isNotEmpty()) {
                AppCompatTextView(context, attr).also { textView ->
                    textView.id = ViewGroup.generateViewId()
                    addView(textView)
                    textView.text = detail
                    textView.textSize = 15f
                    textView.gravity = Gravity.CENTER
                    textView.setTextColor(textColor)

                    // Height is match-constraint between the parent's top and bottom, so the text
                    // fills the row height and Gravity.CENTER centres it vertically.
                    val param = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    )
                    param.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    param.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    param.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    param.marginEnd = dpToPx(15f, context)
                    textView.layoutParams = param

                    contentTextView = textView
                }
            }
        }
        // Returns the array to the framework; no reads may follow this.
        typedArray.recycle()

    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero; 10 dp at density
     * 2.625 is 26.25 px, giving 26.
     */
    private fun dpToPx(dp: Float, context: Context) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    // The views below exist only for the matching type attribute, so each setter checks first
    fun setContentText(text : String) {
        if (this::contentTextView.isInitialized) contentTextView.text = text
    }
    fun setRadioChecked(check : Boolean) {
        if (this::radioButton.isInitialized) radioButton.isChecked = check
    }
    fun setOnOffChecked(check : Boolean) {
        if (this::onOffSwitch.isInitialized) onOffSwitch.isChecked = check
    }
    fun setTitleText(text: String) {
        if (this::titleTextView.isInitialized) titleTextView.text = text
    }
    fun setImageSrc(drawable: Drawable) {
        // Replaces the icon on both arrow types; has no effect on radio or checkbox rows.
        if (this::detailArrow.isInitialized) detailArrow.setImageDrawable(drawable)
    }
}
