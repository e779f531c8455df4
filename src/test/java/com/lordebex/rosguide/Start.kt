/*
 * Runs the app's home screen once against the data host, waits for the grid, and prints the
 * toolbar title and each tile's title, numbered from 1.
 */
package com.lordebex.rosguide

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.lordebex.rosguide.adapter.MainAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start (see README): launches MainActivity under Robolectric, its host here, against the data
 * host, waits until the home grid is filled and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun home() {
        DataHost.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView1)
        // The grid is filled only after the Remote Config fetch finishes.
        waitUntil { grid.adapter != null }
        // Reads tile titles from the adapter's items, so even tiles that are not laid out are
        // listed.
        val screen = listOf("Title: " + activity.findViewById<Toolbar>(R.id.toolbar1).title) +
                (grid.adapter as MainAdapter).items.mapIndexed { i, tile -> "Tile ${i + 1}: ${tile.title}" }
        println("\n" + screen.joinToString("\n"))
    }
}
