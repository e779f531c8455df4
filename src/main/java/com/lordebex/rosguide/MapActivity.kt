/*
 * Shows a fixed list of two maps in the shared list layout and opens the tapped map in
 * ImageViewerActivity. The adapter's click callback passes the map's drawable resource and name as
 * extras, and a banner ad is loaded below the list.
 */
package com.lordebex.rosguide

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordebex.rosguide.adapter.MapAdapter
import com.lordebex.rosguide.model.RosMap
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

class MapActivity : AppCompatActivity() {

    private lateinit var mInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the list screen's layout, so it relies on the same toolbar, recyclerView and
        // publisherAdView ids.
        setContentView(R.layout.activity_list)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.maps)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        val maps = ArrayList<RosMap>()
        maps.add(RosMap(R.drawable.map_1, "Ghillie Island"))
        maps.add(RosMap(R.drawable.fearless_fiord, "Fearless Fiord"))

        val mapAdapter = MapAdapter(maps) {
            val i = Intent(this, ImageViewerActivity::class.java)
            // it.map holds a drawable resource id, so it travels as an int extra rather than as
            // image data.
            i.putExtra("map", it.map)
            i.putExtra("title", it.name)
            startActivity(i)
        }
        recyclerView.adapter = mapAdapter
        val adRequest = PublisherAdRequest.Builder().build()
        val publisherAdView= findViewById<PublisherAdView>(R.id.publisherAdView)
        publisherAdView.loadAd(adRequest)

    }

    /**
     * The up arrow finishes the activity; other items use the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
