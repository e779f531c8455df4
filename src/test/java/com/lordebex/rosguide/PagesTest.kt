/*
 * Opens HtmlActivity for each "type" and checks the toolbar title and the URL its WebView loaded.
 * The three guide pages are also fetched from the data host to confirm that each exists with a
 * matching heading.
 */
package com.lordebex.rosguide

import android.content.Intent
import android.webkit.WebView
import com.lordebex.rosguide.common.Constants
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PagesTest {

    @Before
    fun start() = DataHost.start()

    private fun page(type: String) = Robolectric.buildActivity(HtmlActivity::class.java,
            Intent().putExtra("type", type)).setup().get()

    /**
     * Robolectric's WebView loads nothing, so the shadow only records the last URL passed to
     * loadUrl.
     */
    private fun loadedUrl(activity: HtmlActivity) = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun guidePagesLoadTheirPageFromTheDataHost() {
        for ((type, title) in listOf("intro" to "Introduction", "update" to "Patch Notes", "guide" to "Terms of Use")) {
            val activity = page(type)
            assertEquals(title, activity.text(R.id.toolbar))
            assertEquals(Constants.BASE_URL + "html/$type.html", loadedUrl(activity))
            // Reads the page over http from the data host itself to prove the URL points at a real
            // page.
            assertTrue(URL(loadedUrl(activity)).readText().contains("<h1>$title</h1>"))
        }
    }

    @Test
    fun moreFunLoadsTheGameSiteAndUpCloses() {
        val activity = page("games")
        assertEquals("More Fun", activity.text(R.id.toolbar))
        // "games" skips the data host and loads the fixed game URL.
        assertEquals(Constants.DEF_GAME_URL, loadedUrl(activity))
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
