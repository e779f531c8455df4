// Stand-in for Google Mobile Ads' AdRequest: an empty request for the ad stand-ins.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
