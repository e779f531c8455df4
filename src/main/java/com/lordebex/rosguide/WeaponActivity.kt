/*
 * Shows weapons in six category tabs, each page a WeaponFragment built from a category key. A
 * ViewPager and a TabLayout are kept in step by two listeners, so swiping moves the tab and
 * tapping a tab moves the page. The nested adapter serves fragments from a list in the order they
 * were added. A banner ad loads at the end of setup, and the Up button closes the activity.
 */
package com.lordebex.rosguide

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.lordebex.rosguide.fragment.WeaponFragment
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.activity_weapon.*

class WeaponActivity : AppCompatActivity() {

    // Serves pages straight from an in-memory list, so page position equals insertion order.
    // addFragment does not notify the pager, so every page must be added before the adapter is
    // attached.
    class WeaponPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private val fragments = mutableListOf<Fragment>()

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weapon)

        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.weapons)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Tabs are linked to pages by index, so this order must match weaponTypes below.
        this.tabLayout.apply {
            addTab(tabLayout.newTab().setIcon(R.drawable.ic_rifle).setText(R.string.assault_rifle))
            addTab(tabLayout.newTab().setIcon(R.drawable.ic_sr).setText(R.string.sniper_rifle))
            addTab(tabLayout.newTab().setIcon(R.drawable.ic_smg).setText(R.string.smg))
            addTab(tabLayout.newTab().setIcon(R.drawable.ic_sg).setText(R.string.sg))
            addTab(tabLayout.newTab().setIcon(R.drawable.ic_pistol).setText(R.string.pistol))
            addTab(tabLayout.newTab().setIcon(R.drawable.ic_other).setText(R.string.other))
        }

        // One page per weapon category, in tab order
        val weaponTypes = arrayOf(
                "Rifle",
                "SR",
                "SMG",
                "SG",
                "Pistol",
                "Other")

        val adapter = WeaponPagerAdapter(supportFragmentManager)
        weaponTypes.forEach {
            adapter.addFragment(WeaponFragment.newInstance(it))
        }
        // The six pages fit under this limit of 10, so each category fragment stays alive once
        // created instead of being torn down when scrolled away.
        viewPager?.offscreenPageLimit = 10
        viewPager?.adapter = adapter

        // There is one listener for each direction: a page swipe selects the matching tab, and a
        // tab tap moves the pager to that index.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))

        val adRequest = PublisherAdRequest.Builder().build()
        publisherAdView.loadAd(adRequest)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The Up arrow finishes this activity and returns to the screen that started it. The call
        // still falls through to super.
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
