/*
 * Covers ListActivity, which picks a list file by its "title" extra, and MapActivity with its path
 * into the image viewer. Each list should show its own file's two items, with descriptions, icons,
 * and a hidden description when one is empty. A title without a list must load nothing, and failed
 * or malformed answers must not throw.
 */
package com.lordebex.rosguide

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListsTest {

    @Before
    fun start() = DataHost.start()

    /**
     * Builds a list screen with only the "title" extra set.
     */
    private fun list(title: String) = Robolectric.buildActivity(ListActivity::class.java,
            Intent().putExtra("title", title)).setup().get()

    @Test
    fun eachListShowsItsOwnFile() {
        // Each title is paired with the name expected in its file's first item.
        for ((title, first) in listOf("Attachments" to "Compensator", "Equipment" to "Backpack",
                "Supplies" to "Medkit", "Ammo" to "5.56mm", "Vehicles" to "Jeep")) {
            val activity = list(title)
            assertEquals(title, activity.text(R.id.toolbar))
            val rows = activity.findViewById<RecyclerView>(R.id.recyclerView)
            // Rows arrive from a background download, so the test waits for the adapter.
            waitUntil { rows.adapter != null }
            assertEquals(2, rows.adapter!!.itemCount)
            val row = rows.row(0)
            assertEquals(first, row.text(R.id.tvAttachmentName))
            assertTrue(row.text(R.id.tvInfo).isNotEmpty())
            assertTrue(row.text(R.id.tvSupplyDesc).isNotEmpty())
            // The second item of each file has an empty desc.
            assertEquals(View.GONE, rows.row(1).findViewById<View>(R.id.tvSupplyDesc).visibility)
            // Icons load after binding, so the test waits for the drawable.
            waitUntil { row.findViewById<ImageView>(R.id.tvAttachmentIcon).drawable != null }
        }
    }

    @Test
    fun titleThatMatchesNoListLoadsNothing() {
        // "Weapons" has no list on this screen.
        val activity = list("Weapons")
        // Gives any background request real time to finish before the main looper runs. The
        // adapter must still be absent afterwards.
        Thread.sleep(300)
        idle()
        assertNull(activity.findViewById<RecyclerView>(R.id.recyclerView).adapter)
    }

    @Test
    fun failedOrMalformedListIsDropped() {
        // Opens the Ammo list under a server error and then under an entry with no keys.
        assertEquals(emptyList<Throwable>(), uncaughtOnBadAnswers { list("Ammo") })
    }

    @Test
    fun mapsOpenInTheImageViewer() {
        // The map rows are present right after setup, with no wait, so they are not downloaded.
        val maps = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val rows = maps.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("Maps", maps.text(R.id.toolbar))
        assertEquals(listOf("Ghillie Island", "Fearless Fiord"), (0..1).map { rows.row(it).text(R.id.tvMapName) })

        rows.row(1).performClick()
        // The viewer is built from the exact intent MapActivity started, so it gets whatever
        // "title" and "map" extras the row click put there.
        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java,
                shadowOf(maps).nextStartedActivity).setup().get()
        assertEquals("Fearless Fiord", viewer.text(R.id.toolbar))
        val drawable = viewer.findViewById<ImageView>(R.id.imageView).drawable
        // createdFromResId shows the image came from the drawable id passed in "map".
        assertEquals(R.drawable.fearless_fiord, shadowOf(drawable).createdFromResId)
        shadowOf(viewer).clickMenuItem(android.R.id.home)
        assertTrue(viewer.isFinishing)
    }
}
