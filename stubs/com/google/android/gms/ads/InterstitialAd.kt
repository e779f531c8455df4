// Stand-in for Google Mobile Ads' InterstitialAd (ad services are not rebuilt here): it keeps the
// unit id and listener it is given, loads nothing and shows nothing.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null

    /**
     * Does nothing; the library requests an ad here.
     */
    fun loadAd(request: AdRequest) {}

    fun show() {}
}
