/*
 * Calls MyFirebaseMessagingService.onMessageReceived directly and reads back the notification it
 * posts under id 99, as "title: text" plus the intent it opens. Data messages use their "title",
 * "content" and optional "url". Notification messages use their own title and body. A message with
 * neither posts nothing. It also checks that both Firebase services are registered for their
 * intent actions.
 */
package com.lordebex.rosguide

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets a fresh service and an
     * empty notification list.
     */
    private val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
    private val notifications = shadowOf(service.getSystemService(NotificationManager::class.java))

    // The services the Firebase host finds by their intent filters.
    private fun registered(action: String) = service.packageManager
            .queryIntentServices(Intent(action).setPackage(service.packageName), 0).single().serviceInfo.name

    private fun posted(): Pair<String, Intent> {
        // Every case reads id 99, so a later message replaces the earlier notification.
        val notification = notifications.getNotification(99)
        val extras = notification.extras
        return "${extras.getCharSequence(Notification.EXTRA_TITLE)}: ${extras.getCharSequence(Notification.EXTRA_TEXT)}" to
                shadowOf(notification.contentIntent).savedIntent
    }

    @Test
    fun dataMessagePostsANotificationThatOpensItsUrl() {
        assertEquals(MyFirebaseMessagingService::class.java.name, registered("com.google.firebase.MESSAGING_EVENT"))
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Patch", "content" to "New map", "url" to "https://example.com/patch")))
        val (text, opens) = posted()
        assertEquals("Patch: New map", text)
        assertEquals(Intent.ACTION_VIEW, opens.action)
        assertEquals("https://example.com/patch", opens.dataString)

        // Without a "url" the notification opens MainActivity instead of a VIEW intent.
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Patch", "content" to "No link")))
        assertEquals("Patch: No link", posted().first)
        assertEquals(MainActivity::class.java.name, posted().second.component!!.className)
    }

    @Test
    fun notificationMessagePostsANotificationThatOpensTheApp() {
        service.onMessageReceived(RemoteMessage(emptyMap(), RemoteMessage.Notification("Hello", "Welcome back")))
        val (text, opens) = posted()
        assertEquals("Hello: Welcome back", text)
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
    }

    @Test
    fun messageWithNeitherPostsNothing() {
        service.onMessageReceived(RemoteMessage(emptyMap()))
        // Not even an empty notification is posted.
        assertEquals(0, notifications.size())
    }

    @Test
    fun tokenRefreshServiceIsRegisteredAndDefersToItsBase() {
        assertEquals(MyFirebaseInstanceIDService::class.java.name, registered("com.google.firebase.INSTANCE_ID_EVENT"))
        // Passes as long as onTokenRefresh returns without throwing.
        Robolectric.setupService(MyFirebaseInstanceIDService::class.java).onTokenRefresh()
    }
}
