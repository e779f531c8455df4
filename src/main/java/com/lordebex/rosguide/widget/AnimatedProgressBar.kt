/*
 * Adds a way to move a ProgressBar smoothly to a new value instead of jumping straight to it.
 */
package com.lordebex.rosguide.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * A ProgressBar (used with the horizontal style) that can move to a new value with an animation.
 */
class AnimatedProgressBar(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs) {

    // Animates from the current value to progress; the bar's max still bounds it.
    fun setProgressWithAnim(progress: Int) {
        // The animator sets the "progress" property through setProgress, stepping from the current
        // value over 800 ms.
        ObjectAnimator.ofInt(this, "progress", getProgress(), progress)
            .setDuration(800)
            .start()
    }
}
