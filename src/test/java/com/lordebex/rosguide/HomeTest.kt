/*
 * Launches the home screen against the data host. It checks the toolbar title, the two-column grid
 * of twelve tiles, the lists saved for the calculator, the interstitial's unit id, and which
 * screen each tile starts. It also checks that failed or malformed downloads throw nothing
 * uncaught.
 */
package com.lordebex.rosguide

import android.content.Intent
import android.preference.PreferenceManager
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private lateinit var activity: MainActivity
    private lateinit var grid: RecyclerView

    @Before
    fun start() {
        DataHost.start()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        grid = activity.findViewById(R.id.recyclerView1)
        // The grid gets its adapter only once the Remote Config fetch completes, so the tests wait
        // for that first.
        waitUntil { grid.adapter != null }
    }

    @Test
    fun homeShowsTwelveTilesAndStoresTheCalculatorLists() {
        assertEquals("Game Guide", activity.text(R.id.toolbar1))
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("Introduction", "Weapons", "Damage Calculator", "Attachments", "Equipment",
                "Supplies", "Ammo", "Maps", "More Fun", "Vehicles", "Patch Notes", "Terms of Use"),
                (0 until 12).map { grid.row(it).text(R.id.tvTitle) })
        // The tile images load after the row is bound, so the test waits for both drawables on the
        // first row.
        waitUntil {
            grid.row(0).findViewById<ImageView>(R.id.ivBackground).drawable != null &&
                    grid.row(0).findViewById<ImageView>(R.id.ivIcon).drawable != null
        }

        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        waitUntil { listOf("weapons", "helmets", "armors").all { preferences.contains(it) } }
        // The saved lists are checked as raw text, so the match depends on the spacing in the
        // served JSON.
        assertTrue(preferences.getString("weapons", "")!!.contains("\"name\": \"AKM\""))
        assertTrue(preferences.getString("armors", "")!!.contains("\"lv\": 3"))
        // The unit id is the one loadInterstitial read from the "full_ad_id" config value.
        assertEquals("interstitial-placeholder", activity.mInterstitialAd.adUnitId)
    }

    @Test
    fun failedOrMalformedDownloadsAreDropped() {
        // Builds a second home screen under the two bad answers and expects an empty list of
        // uncaught throwables.
        assertEquals(emptyList<Throwable>(), uncaughtOnBadAnswers { Robolectric.buildActivity(MainActivity::class.java).setup() })
    }

    @Test
    fun tilesOpenTheirScreens() {
        // Each tile is clicked in grid order. The started intent is turned into its class name
        // plus " key=value" for every extra read as a string.
        val opened = (0 until 12).map {
            grid.row(it).performClick()
            val intent: Intent = shadowOf(activity).nextStartedActivity
            // shortClassName starts with "." for classes in the app's package, for example
            // ".MapActivity".
            intent.component!!.shortClassName.removePrefix(".") +
                    (intent.extras?.keySet()?.joinToString("") { key -> " $key=" + intent.getStringExtra(key) } ?: "")
        }
        assertEquals(listOf("HtmlActivity type=intro", "WeaponActivity", "DamageCalculatorActivity",
                "ListActivity title=Attachments", "ListActivity title=Equipment", "ListActivity title=Supplies",
                "ListActivity title=Ammo", "MapActivity", "HtmlActivity type=games", "ListActivity title=Vehicles",
                "HtmlActivity type=update", "HtmlActivity type=guide"), opened)
    }
}
