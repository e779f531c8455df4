// Stand-in for Google Mobile Ads' banner view: a view that layouts can hold; it fills no ad and
// takes no room.
package com.google.android.gms.ads.doubleclick

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class PublisherAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Does nothing; the library requests and shows a banner.
     */
    fun loadAd(request: PublisherAdRequest) {}
}
