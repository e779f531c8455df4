/*
 * Checks the update prompt that MainActivity runs at launch. A newer published version shows a
 * dialog whose positive button opens the store page. Calling checkUpdateTask directly with no
 * newer version, or with a refused connection, must show no dialog.
 */
package com.lordebex.rosguide

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.lordebex.rosguide.common.Constants
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// The data host's version.json says 1.
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {

    @Before
    fun start() = DataHost.start()

    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun newerVersionOffersTheStorePage() {
        val application = RuntimeEnvironment.getApplication()
        // Sets the installed versionCode to 0, so the published 1 is newer.
        shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName).versionCode = 0
        val activity = home()
        // The check runs in the background, so the test waits for the dialog to appear.
        waitUntil { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.lordebex.rosguide", store.dataString)
    }

    @Test
    fun sameVersionOrNoAnswerOffersNothing() {
        val activity = home()
        // Runs on the test thread. With the installed version left unchanged, the published 1 is
        // not above it.
        checkUpdateTask(activity)
        // Opens a free port and closes it at once, so the connection below is refused and the
        // check returns on IOException.
        val closedPort = ServerSocket(0).use { it.localPort }
        Constants.BASE_URL = "http://127.0.0.1:$closedPort/"
        checkUpdateTask(activity)
        idle()
        // Confirms that neither direct call, nor the check the activity itself ran on launch,
        // showed a dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
