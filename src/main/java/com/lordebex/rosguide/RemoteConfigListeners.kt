/*
 * Holds the Remote Config completion handlers for the home screen and the calculator, plus the
 * helper both use to load a full-screen ad. Each handler activates fetched values only on success.
 * It then always builds the interstitial, whose unit id comes from the config, and flags the
 * activity once the ad has loaded. Only the home handler then fills the grid, so the home grid
 * waits for the fetch to end.
 */
package com.lordebex.rosguide

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Completes MainActivity's Remote Config fetch: activates what was fetched, loads the interstitial
 * and fills the home grid, whether or not the fetch succeeded (the defaults are set before it).
 */
fun fetchConfigListener(activity: MainActivity) = OnCompleteListener<Void> { task ->
    if (task.isSuccessful) {
        // Fetched values are activated only on success. Otherwise the config keeps serving its
        // defaults.
        activity.mFirebaseRemoteConfig.activateFetched()
    }
    // The interstitial is replaced on every completion. isAdLoaded turns true only from the ad
    // listener's callback, never at this point.
    activity.mInterstitialAd = loadInterstitial(activity) { activity.isAdLoaded = true }
    // The grid is filled only after the fetch finishes. HomeTest therefore waits until the adapter
    // is non-null.
    activity.initRecyclerView()
}

/**
 * Completes the calculator's Remote Config fetch: activates what was fetched and loads the
 * interstitial that the calculator shows once isAdLoaded is set.
 */
class FetchCompleteListener(private val activity: DamageCalculatorActivity) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            activity.mFirebaseRemoteConfig.activateFetched()
        }
        // The calculator's handler does not touch the grid. Its only job is the ad.
        activity.mInterstitialAd = loadInterstitial(activity) { activity.isAdLoaded = true }
    }
}

// The unit id is read from the remote config key "full_ad_id".
private fun loadInterstitial(activity: Activity, onLoaded: () -> Unit) = InterstitialAd(activity).apply {
    // The unit id is read from the config at call time, so it sees values activated just above.
    adUnitId = FirebaseRemoteConfig.getInstance().getString("full_ad_id")
    adListener = object : AdListener() {
        override fun onAdLoaded() {
            onLoaded()
        }
    }
    // Loading is asynchronous, and onLoaded runs from the listener later.
    loadAd(AdRequest.Builder().build())
}
