// Stand-in for Firebase Cloud Messaging's service (the served versions need a configured Firebase
// project): the Service that the messaging host hands each message to.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage?) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
