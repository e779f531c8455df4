/*
 * Drives the damage calculator under Robolectric against the data host. Each slot image opens a
 * dialog listing stored items, and picking a row closes it and recalculates. Each side's three
 * TextViews are compared with texts built by shots(). Setup first launches the home screen,
 * because the calculator reads the weapon, helmet and armor lists that the home screen saves to
 * preferences.
 */
package com.lordebex.rosguide

import android.app.Dialog
import android.content.DialogInterface
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// Stored lists (data host): weapons AKM (drop-off), Kar98 (none), UMP, P92; helmets and armors
// of levels 1, 2, 3.
@RunWith(RobolectricTestRunner::class)
class CalculatorTest {

    /**
     * A fresh calculator is built before every test, after the lists are stored.
     */
    private lateinit var calculator: DamageCalculatorActivity

    @Before
    fun start() {
        // Resets the data host so a previous test's forced answer or delay does not apply.
        DataHost.start()
        // The home screen stores the lists that the calculator reads.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val preferences = PreferenceManager.getDefaultSharedPreferences(home)
        // Waits for all three keys to be saved. A calculator built earlier would find no lists.
        waitUntil { listOf("weapons", "helmets", "armors").all { preferences.contains(it) } }
        calculator = Robolectric.buildActivity(DamageCalculatorActivity::class.java).setup().get()
    }

    /**
     * Depth-first search that returns the first RecyclerView in the tree, or null if there is
     * none.
     */
    private fun View.list(): RecyclerView? = this as? RecyclerView
            ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).list() } }

    /**
     * Clicks a slot, runs the posted work, and returns the dialog that the click showed.
     */
    private fun open(slot: Int): Dialog {
        calculator.findViewById<View>(slot).performClick()
        idle()
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Picks the row at position from the slot's dialog. Every pick must close the dialog.
     */
    private fun pick(slot: Int, position: Int) {
        val dialog = open(slot)
        dialog.window!!.decorView.list()!!.row(position).performClick()
        idle()
        assertFalse(dialog.isShowing)
    }

    // The three texts of a side, from head, body and leg close/mid/long values; none: all empty.
    private fun shots(vararg ranges: Int) = listOf("Headshots", "Bodyshots", "Leg and hand shots").mapIndexed { i, kind ->
        if (ranges.isEmpty()) "" else "$kind: \n- Close Range: ${ranges[3 * i]}\n- Mid Range: ${ranges[3 * i + 1]}\n- Long Range: ${ranges[3 * i + 2]}"
    }

    /**
     * Looks up ids by name, for example "tvMeHeadShot", in the order head, body, leg.
     */
    private fun shown(side: String) = listOf("HeadShot", "BodyShot", "LegHandShot")
            .map { calculator.text(calculator.resources.getIdentifier("tv$side$it", "id", calculator.packageName)) }

    @Test
    fun myWeaponWithDropOffAgainstTheEnemyHelmet() {
        pick(R.id.ivMeWeapon, 0)
        // The close-range figures 72, 49 and 38 fall to 58, 40 and 31 at long range because of
        // drop-off. The enemy side stays empty because no enemy weapon is chosen.
        assertEquals(shots(72, 65, 58, 49, 44, 40, 38, 34, 31), shown("Me"))
        assertEquals(shots(), shown("Enemy"))

        pick(R.id.ivEnemyHelmet, 2)
        // The level-3 enemy helmet (position 2) lowers only the headshot line, from 72/65/58 to
        // 32/29/26. The body and leg values stay unchanged.
        assertEquals(shots(32, 29, 26, 49, 44, 40, 38, 34, 31), shown("Me"))
    }

    @Test
    fun enemyWeaponWithoutDropOffAgainstMyHelmetAndArmor() {
        // Gear picked before any weapon is kept for the next calculation.
        pick(R.id.ivMeHelmet, 0)
        pick(R.id.ivMeArmor, 1)
        // Kar98 has no drop-off, so each kind shows the same number at all three ranges.
        pick(R.id.ivEnemyWeapon, 1)
        assertEquals(shots(70, 70, 70, 54, 54, 54, 70, 70, 70), shown("Enemy"))
        // My side stays empty because no weapon of mine is chosen.
        assertEquals(shots(), shown("Me"))
    }

    @Test
    fun closeButtonPicksNothingAndRefreshClearsEverything() {
        pick(R.id.ivEnemyHelmet, 2)
        pick(R.id.ivMeWeapon, 0)
        val dialog = open(R.id.ivEnemyWeapon) as AlertDialog
        // The neutral button dismisses the dialog without choosing a weapon, so the enemy side
        // keeps its empty texts.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(shots(), shown("Enemy"))

        shadowOf(calculator).clickMenuItem(R.id.action_refresh)
        assertEquals(shots(), shown("Me"))
        // Refresh also clears the slot images.
        listOf(R.id.ivMeWeapon, R.id.ivEnemyHelmet).forEach { assertNull(calculator.findViewById<ImageView>(it).drawable) }
        // The enemy helmet is gone too: my headshots are no longer reduced.
        pick(R.id.ivMeWeapon, 0)
        assertEquals(shots(72, 65, 58, 49, 44, 40, 38, 34, 31), shown("Me"))
    }
}
