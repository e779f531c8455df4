/*
 * Receives token refresh callbacks and only defers to the base class.
 */
package com.lordebex.rosguide

import com.google.firebase.iid.FirebaseInstanceIdService

class MyFirebaseInstanceIDService : FirebaseInstanceIdService() {

    override fun onTokenRefresh() {
        super.onTokenRefresh()
    }

}
