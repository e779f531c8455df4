/*
 * Shows a list of items downloaded as JSON, with the source file chosen by the screen's title
 * extra. onCreate stores the title, then run maps it to a path for loadData. loadData fetches
 * through httpGet on a background coroutine, builds Attachment objects and attaches the adapter on
 * the UI thread.
 */
package com.lordebex.rosguide

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordebex.rosguide.adapter.AttachmentAdapter
import com.lordebex.rosguide.common.Constants
import com.lordebex.rosguide.model.Attachment
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException

class ListActivity : AppCompatActivity() {

    /**
     * Set in onCreate so the background coroutine can build the layout manager with it.
     */
    lateinit var context: Context
    lateinit var listAdapter: AttachmentAdapter
    private lateinit var type: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        context = this

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Must be set before run is called, since run compares it against string resources to
        // choose the file.
        type = intent.getStringExtra("title")
        supportActionBar?.title = type

        val adRequest = PublisherAdRequest.Builder().build()
        findViewById<PublisherAdView>(R.id.publisherAdView).loadAd(adRequest)
        run()
    }

    /**
     * Blocking, so it is only called from the coroutine. Lines are appended without their
     * terminators, so a multi-line body comes back as one joined string. For an error status,
     * reading inputStream throws IOException to the caller.
     */
    @Throws(IOException::class)
    fun httpGet(url: String): String {
        val obj = URL(url)
        val con = obj.openConnection() as HttpURLConnection
        con.requestMethod = "GET"
        println("\nSending 'GET' request to URL : $url")
        println("Response Code : " + con.responseCode)
        val inputStream = con.inputStream
        val reader = BufferedReader(InputStreamReader(inputStream))
        return reader.use {
            val response = StringBuffer()
            var inputLine: String?
            inputLine = it.readLine()
            while (inputLine != null) {
                response.append(inputLine)
                inputLine = it.readLine()
            }
            println(response.toString())
            response.toString()
        }
    }

    private fun loadData(url: String) {
        val attachmentList = ArrayList<Attachment>()
        GlobalScope.launch {
            try {
                val response = httpGet(Constants.BASE_URL + url)
                val array = JSONArray(response)

                // Each element needs the string fields image, name, summary and desc. A missing
                // one throws JSONException, which drops the whole list and leaves the RecyclerView
                // without an adapter.
                for (i in 0 until array.length()) {
                    val obj = array.getJSONObject(i)
                    attachmentList.add(
                        Attachment(
                            obj.getString("image"),
                            obj.getString("name"),
                            obj.getString("summary"),
                            obj.getString("desc")
                        )
                    )
                }

                // Item clicks are ignored in this list.
                listAdapter = AttachmentAdapter(attachmentList) {

                }
                // Views may only be changed on the main thread, so the layout manager and adapter
                // are attached here.
                runOnUiThread {
                    findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
                    findViewById<RecyclerView>(R.id.recyclerView).adapter = listAdapter
                }
            } catch (e: IOException) {
            } catch (e: JSONException) {
            }
        }

    }
    /**
     * Picks a path to append to Constants.BASE_URL. For example, a title equal to the ammo string
     * loads BASE_URL plus data/ros_guide_ammo.json, and a title matching none of the five strings
     * loads nothing.
     */
    private fun run() {
        if (type == getString(R.string.attachment))
            loadData("data/ros_guide_attachments.json")
        else if (type == getString(R.string.equipment))
            loadData("data/ros_guide_equipments.json")
        else if (type == getString(R.string.supplies))
            loadData("data/ros_guide_supplies.json")
        else if (type == getString(R.string.ammo))
            loadData("data/ros_guide_ammo.json")
        else if (type == getString(R.string.vehicles))
            loadData("data/ros_guide_vehicles.json")
    }

    /**
     * The up arrow closes the screen; other items get the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
