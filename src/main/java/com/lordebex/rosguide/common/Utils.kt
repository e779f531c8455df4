/*
 * Converts density-independent sizes into pixels for the current screen.
 */
package com.lordebex.rosguide.common

import android.content.Context
import android.util.DisplayMetrics

class Utils {
    companion object {
        fun convertDpToPixel(dp: Float, context: Context): Float {
            // The scale is densityDpi divided by the 160 dpi baseline, so 10 dp on a 480 dpi
            // screen gives 30 px.
            return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }
    }
}
