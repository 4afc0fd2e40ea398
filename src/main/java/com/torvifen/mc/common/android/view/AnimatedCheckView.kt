/*
 * Inflates a layout holding a check image and plays an animated check on demand, reporting each
 * finished run through an Rx subject. Callers subscribe to animationCompleted and then call
 * animateCheck; the end callback posts the emission to the main thread.
 */
package com.torvifen.mc.common.android.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.torvifen.mc.core.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlin.jvm.JvmOverloads

class AnimatedCheckView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.view_animated_check, this)
    }

    private val animationSubject = PublishSubject.create<Any>()

    /**
     * Each call builds a new drawable and registers a new callback on it, so every run reports its
     * own completion.
     */
    fun animateCheck() {
        context?.let { context ->
            val relativeLayout = this.findViewById<RelativeLayout>(R.id.relativeLayout)
            relativeLayout.isVisible = true
            // If create returns null, the container is still shown, but nothing starts and no
            // completion is emitted.
            val animationCheck = AnimatedVectorDrawableCompat.create(context, R.drawable.ic_check_anim)
            this.findViewById<ImageView>(R.id.imageView).setImageDrawable(animationCheck)
            val handler = Handler(Looper.getMainLooper())
            animationCheck?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    super.onAnimationEnd(drawable)
                    // Notify completion on the main thread
                    handler.post { animationSubject.onNext(Unit) }
                }
            })
            animationCheck?.start()
        }
    }

    fun animationCompleted(): Observable<Any> {
        // A PublishSubject passes on only events emitted after subscription, so subscribe before
        // the animation ends or the signal is lost.
        return this.animationSubject.toSerialized()
    }
}
