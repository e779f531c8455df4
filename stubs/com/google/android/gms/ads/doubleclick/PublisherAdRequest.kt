// Stand-in for Google Mobile Ads' PublisherAdRequest: an empty request for the banner stand-in.
package com.google.android.gms.ads.doubleclick

class PublisherAdRequest private constructor() {
    class Builder {
        fun build() = PublisherAdRequest()
    }
}
