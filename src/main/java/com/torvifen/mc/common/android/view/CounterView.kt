/*
 * Shows an integer in a text view between decrease and increase images, taking the starting value
 * from the counter XML attribute. The displayed text is the only store of the value, and the click
 * handlers only forward to callbacks set by the owner, which decides how the value changes.
 */
package com.torvifen.mc.common.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torvifen.mc.core.R
import kotlin.jvm.JvmOverloads

class CounterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        const val initialValue = 0
    }

    var counterValue: Int?
        get() = findViewById<TextView>(R.id.qtTextView).text.toString().toIntOrNull()
        set(value) {
            // Null clears the text, which then reads back as null.
            findViewById<TextView>(R.id.qtTextView).text = value?.toString()
        }

    private var decreaseClickListener: (() -> Unit)? = null
    private var increaseClickListener: (() -> Unit)? = null

    init {
        inflate(context, R.layout.view_counter, this)
        context.obtainStyledAttributes(attrs, R.styleable.CounterView).let {
            // Int.MIN_VALUE marks an absent attribute, so the text stays empty; an explicit
            // Int.MIN_VALUE is treated the same way.
            val initialValue: Int? = it.getInt(
                R.styleable.CounterView_counter,
                Int.MIN_VALUE
            ).let { value -> if (value == Int.MIN_VALUE) null else value }
            findViewById<TextView>(R.id.qtTextView).text = initialValue?.toString()
            it.recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The handlers read the listener fields at click time, so callbacks set later or replaced
        // still take effect, and with none set a click does nothing.
        findViewById<ImageView>(R.id.decreaseImageView).setOnClickListener {
            decreaseClickListener?.invoke()
        }

        findViewById<ImageView>(R.id.increaseImageView).setOnClickListener {
            increaseClickListener?.invoke()
        }
    }

    fun setOnDecreaseClickListener(decreaseClickListener: () -> Unit) {
        this.decreaseClickListener = decreaseClickListener
    }

    fun setOnIncreaseClickListener(increaseClickListener: () -> Unit) {
        this.increaseClickListener = increaseClickListener
    }
}
