/*
 * Covers WeaponActivity's six category tabs, each backed by a pager page listing weapons from the
 * data host, plus the detail screen reached from a row. The tabs and pager move together in both
 * directions. A row click passes the whole Weapon as a Parcelable. The detail screen shows each
 * stat as text and as a bar, and a sound row only for a non-empty path. Bad or late answers,
 * including one arriving after a page lost its view, must not throw.
 */
package com.lordebex.rosguide

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lordebex.rosguide.model.Weapon
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf


@RunWith(RobolectricTestRunner::class)
class WeaponsTest {

    @Before
    fun start() = DataHost.start()

    @Test
    fun tabsFollowThePagerAndEachPageListsItsCategory() {
        val activity = Robolectric.buildActivity(WeaponActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(listOf("Assault Rifle", "Sniper Rifle", "SMG", "Shotgun", "Pistol", "Other"),
                (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        (0 until 6).forEach { assertNotNull(tabs.getTabAt(it)!!.icon) }
        tabs.getTabAt(3)!!.select()
        // Selecting a tab moves the pager.
        assertEquals(3, pager.currentItem)
        pager.currentItem = 1
        // Moving the pager selects the matching tab.
        assertEquals(1, tabs.selectedTabPosition)

        // Reads each page's list straight from the adapter's fragments. requireView() throws if a
        // page has no view yet.
        val lists = (0 until 6).map {
            (pager.adapter as FragmentPagerAdapter).getItem(it).requireView().findViewById<RecyclerView>(R.id.recyclerWeapon)
        }
        // Each page downloads its own list, so the test waits until all six have adapters.
        waitUntil { lists.all { it.adapter != null } }
        assertEquals(listOf("AKM", "Kar98", "UMP", "S686", "P92", "Crossbow"), lists.map { it.row(0).text(R.id.tvName) })
        val row = lists[0].row(0)
        // The AKM row shows damage 49, magazine 30 and rank A as plain text.
        assertEquals(listOf("49", "30", "A"), listOf(R.id.tvDamage, R.id.tvMagSize, R.id.tvRank).map { row.text(it) })

        row.performClick()
        // The parcel keeps fields that are not shown in the row, such as the sound path and the
        // drop-off flag.
        val weapon = shadowOf(activity).nextStartedActivity.getParcelableExtra<Weapon>("weapon")!!
        assertEquals("sounds/akm_single.ogg", weapon.normalSingleSound)
        assertEquals(1, weapon.hasDropOff)
    }

    @Test
    fun failedOrMalformedListsAreDropped() {
        assertEquals(emptyList<Throwable>(), uncaughtOnBadAnswers { Robolectric.buildActivity(WeaponActivity::class.java).setup() })
    }

    @Test
    fun pageWhoseViewIsGoneDropsItsList() {
        // A delay of 100 ms per request makes the lists arrive after the page is detached below.
        DataHost.delay = 100
        val screen = Robolectric.buildActivity(WeaponActivity::class.java).setup().get()
        // The last page, whose list comes in last, loses its view as a pager does offscreen.
        val page = (screen.findViewById<ViewPager>(R.id.viewPager).adapter as FragmentPagerAdapter).getItem(5)
        // Detaching destroys the last page's view before its list arrives.
        screen.supportFragmentManager.beginTransaction().detach(page).commitNow()
        // Real time for the delayed answers to arrive, then idle to run their posted work. The
        // test passes if nothing throws.
        Thread.sleep(1000)
        idle()
    }

    private fun detail(vararg sounds: String) = Robolectric.buildActivity(WeaponDetailActivity::class.java,
            Intent().putExtra("weapon", Weapon("images/weapons/akm.png", "AKM", "A", 49, 30, "7.62mm rifle",
                    60, 40, 70, sounds[0], sounds[1], sounds[2], sounds[3], "Muzzle, scope", 72, 49, 38, 1))
    ).setup().get()

    private val soundRows = listOf(R.id.llSingleNormal, R.id.llSingleSilencer, R.id.llAutoNormal, R.id.llAutoSilencer)

    @Test
    fun detailShowsTheWeaponAndPlaysEachOfItsSounds() {
        val activity = detail("sounds/akm_single.ogg", "sounds/akm_single_silencer.ogg", "sounds/akm_auto.ogg",
                "sounds/akm_auto_silencer.ogg")
        assertEquals(listOf("AKM", "7.62mm rifle", "30", "49", "60", "40", "70", "Muzzle, scope"),
                listOf(R.id.tvDetailName, R.id.tvDetailDesc, R.id.tvDetailMag, R.id.tvPower, R.id.tvFiringRate,
                        R.id.tvStability, R.id.tvEndurance, R.id.tvAttachments).map { activity.text(it) })
        // The bars animate over 800 ms, so 2 s of looper time lets them reach their final values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The bars end at magSize, damage, firingRate, stability and endurance, in that order.
        assertEquals(listOf(30, 49, 60, 40, 70), listOf(R.id.pbMagSize, R.id.pbPower, R.id.pbFiringRate,
                R.id.pbStability, R.id.pbEndurance).map { activity.findViewById<ProgressBar>(it).progress })

        soundRows.forEach { assertEquals(View.VISIBLE, activity.findViewById<View>(it).visibility) }
        // Each button opens its own asset; a path with no asset behind it would throw here.
        listOf(R.id.btnSingleNormal, R.id.btnSingleSilencer, R.id.btnAutoNormal, R.id.btnAutoSilencer)
                .forEach { activity.findViewById<Button>(it).performClick() }
    }

    @Test
    fun weaponWithoutSoundsShowsNoSoundRow() {
        // With all four paths empty, every sound row is hidden.
        val activity = detail("", "", "", "")
        soundRows.forEach { assertEquals(View.GONE, activity.findViewById<View>(it).visibility) }
    }
}
