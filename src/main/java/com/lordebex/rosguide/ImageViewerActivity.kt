/*
 * Shows one map image full screen. The toolbar title and the drawable id both come from the intent
 * that opened the screen, and the up arrow finishes it.
 */
package com.lordebex.rosguide

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_image_viewer.*

/**
 * Shows one map: the drawable id comes in the "map" extra and its name in "title".
 */
class ImageViewerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_viewer)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = intent.getStringExtra("title")

        // If the "map" extra is absent, getIntExtra falls back to 0.
        imageView.setImageResource(intent.getIntExtra("map", 0))
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Up ends this screen, so the back stack returns to whatever opened it.
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
