/*
 * Shared test helpers. DataHost serves files from stubs/data-host over local http and can force
 * one status and body or a delay for every request. The remaining helpers step Robolectric's
 * paused main looper, wait for background work, collect uncaught throwables under bad answers, and
 * reach rows and texts in views. Each test calls DataHost.start() first to reset its settings.
 */
package com.lordebex.rosguide

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.lordebex.rosguide.common.Constants
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Collections
import org.robolectric.Shadows.shadowOf

/**
 * The data host for the start and the tests: serves stubs/data-host over http on 127.0.0.1, on a
 * free port, and points Constants.BASE_URL at it.
 */
object DataHost {
    /**
     * A relative path, resolved against the directory the tests run from.
     */
    private val root = File("stubs/data-host")

    /** When set, every request gets this status and body instead of its file. */
    var answer: Pair<Int, String>? = null

    /** Milliseconds that each answer waits before it is sent. */
    var delay = 0L

    /**
     * The server starts once, on the first start() call, and later calls reuse it. Port 0 lets the
     * system pick a free port.
     */
    private val url: String by lazy {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            Thread.sleep(delay)
            val file = File(root, exchange.requestURI.path)
            // A forced answer applies to every path. Otherwise a missing file gets 404 with no
            // body.
            val (status, body) = answer?.let { it.first to it.second.toByteArray() }
                    ?: if (file.isFile) 200 to file.readBytes() else 404 to null
            if (body != null) {
                exchange.sendResponseHeaders(status, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            } else {
                // A length of -1 tells HttpExchange there is no response body.
                exchange.sendResponseHeaders(status, -1)
                exchange.close()
            }
        }
        server.start()
        "http://127.0.0.1:${server.address.port}/"
    }

    /**
     * Resets the forced answer and delay so one test's settings do not carry into the next.
     */
    fun start() {
        Constants.BASE_URL = url
        answer = null
        delay = 0
    }
}

/**
 * Opens a screen once with every file answered by a server error and once with a list whose
 * entry lacks every key, and returns what the app's background work threw and left uncaught.
 */
fun uncaughtOnBadAnswers(open: () -> Unit): List<Throwable> {
    // Synchronized because background threads may add to the list at the same time.
    val thrown = Collections.synchronizedList(ArrayList<Throwable>())
    val before = Thread.getDefaultUncaughtExceptionHandler()
    // Catches every thread's uncaught throwable. The finally block below puts the previous handler
    // back even if open() throws.
    Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown.add(e) }
    try {
        // Two rounds: HTTP 500 with body "error", then HTTP 200 with a list holding one empty
        // object.
        for (bad in listOf(500 to "error", 200 to "[{}]")) {
            DataHost.answer = bad
            open()
            // Real time for the background requests, then looper time for the work they post back.
            Thread.sleep(500)
            idle()
        }
    } finally {
        Thread.setDefaultUncaughtExceptionHandler(before)
    }
    return thrown
}

/** Runs the main looper, and so the app's posted work, layout and animations, for a moment. */
fun idle() {
    // The main looper is paused in Robolectric. This advances its clock 50 ms and runs whatever
    // falls due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
}

/** Idles the main looper until the app's background work (downloads, coroutines) makes it true. */
fun waitUntil(condition: () -> Boolean) {
    // Gives up after 20 s. check throws IllegalStateException "timed out".
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        idle()
    }
}

/** The laid-out row at position, scrolled into view. */
fun RecyclerView.row(position: Int): View {
    // Only laid-out rows have a view holder. Without the scroll and idle, the !! below throws for
    // rows off screen.
    scrollToPosition(position)
    idle()
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The text of the TextView (or Toolbar title) with that id under this view. */
fun View.text(id: Int): String = when (val view = findViewById<View>(id)) {
    is Toolbar -> view.title.toString()
    else -> (view as TextView).text.toString()
}

/**
 * Searches the whole window, so toolbars and dialogs-free content are found by id.
 */
fun Activity.text(id: Int) = window.decorView.text(id)
