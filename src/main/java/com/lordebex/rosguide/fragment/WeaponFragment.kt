/*
 * Shows the weapons of one type in a RecyclerView and opens a detail screen for the one that is
 * tapped. newInstance stores the type in the arguments. onCreate reads it and calls
 * generateWeapons, which starts loadData for the matching JSON path. loadData fetches and parses
 * on a background coroutine, then on the UI thread builds a new adapter and attaches it. The list
 * stays blank until that happens, because onViewCreated sets only the layout manager.
 */
package com.lordebex.rosguide.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lordebex.rosguide.R
import com.lordebex.rosguide.WeaponDetailActivity
import com.lordebex.rosguide.adapter.WeaponAdapter
import com.lordebex.rosguide.common.Constants
import com.lordebex.rosguide.model.Weapon

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException

class WeaponFragment : Fragment() {
    private var weaponType: String = ""
    private lateinit var adapter: WeaponAdapter

    companion object {
        /**
         * The "weaponType" key must match the one read in onCreate. Arguments are kept when the
         * system recreates the fragment, so the type survives.
         */
        fun newInstance(weaponType: String): WeaponFragment {
            val fragment = WeaponFragment()
            val arg = Bundle(1)
            arg.putString("weaponType", weaponType)
            fragment.arguments = arg
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, get returns null and toString yields "null". That string
        // matches no branch in generateWeapons, so nothing loads.
        weaponType = arguments?.get("weaponType").toString()
        // The lambda puts the tapped Weapon into the intent under the "weapon" key for
        // WeaponDetailActivity.
        adapter = WeaponAdapter(generateWeapons()) { item ->
            val intent = Intent(activity, WeaponDetailActivity::class.java)
            intent.putExtra("weapon", item)
            startActivity(intent)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_weapon, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // No adapter is set here; loadData attaches one once the data arrives.
        requireView().findViewById<RecyclerView>(R.id.recyclerWeapon)?.apply {
            layoutManager = LinearLayoutManager(this@WeaponFragment.context)
        }
    }

    @Throws(IOException::class)
    fun httpGet(url: String): String {
        val obj = URL(url)
        with(obj.openConnection() as HttpURLConnection) {
            requestMethod = "GET"
            println("\nSending 'GET' request to URL : $url")
            // Reading responseCode is what sends the request and connects.
            println("Response Code : $responseCode")
            // use closes the reader even on the early return below.
            BufferedReader(InputStreamReader(inputStream)).use {
                val response = StringBuffer()

                var inputLine = it.readLine()
                while (inputLine != null) {
                    response.append(inputLine)
                    inputLine = it.readLine()
                }
                println(response.toString())
                return response.toString()
            }
        }
    }

    private fun loadData(url: String) {
        // This list is filled only inside the coroutine and is then handed to the new adapter.
        val newData: MutableList<Weapon> = ArrayList<Weapon>()
        // launch with no dispatcher runs on Dispatchers.Default, a background thread, so the
        // blocking httpGet stays off the main thread.
        GlobalScope.launch {
            try {
                val data = httpGet("${Constants.BASE_URL}${url}")
                val arr = JSONArray(data)
                // For an empty array the range 0..-1 has no values, so the result is an empty
                // list.
                for (i in 0..arr.length() - 1) {
                    val item = arr.getJSONObject(i)
                    // The boolean is passed to Weapon as the Int 1 or 0.
                    val hasDropOff = if (item.getBoolean("has_drop_off")) 1 else 0
                    val image = item.getString("image")
                    val name = item.getString("name")
                    val rank = item.getString("rank")
                    // Each getX throws JSONException if its key is missing or has the wrong type.
                    // That ends the whole load, and the list is not updated.
                    val damage = item.getInt("damage")
                    val magSize = item.getInt("magSize")
                    val desc = item.getString("desc")
                    val firingRate = item.getInt("firing_rate")
                    val stability = item.getInt("stability")
                    val endurance = item.getInt("endurance")
                    // Only the ".m4a" extension is replaced: "gun.m4a" becomes "gun.ogg".
                    val normalSingle = item.getString("normal_single").replace(".m4a",".ogg")
                    val silencerSingle = item.getString("silencer_single").replace(".m4a",".ogg")
                    val normalAuto = item.getString("normal_auto").replace(".m4a",".ogg")
                    val silencerAuto = item.getString("silencer_auto").replace(".m4a",".ogg")

                    val attachments = item.getString("attachments")
                    val damage_head = item.getInt("damage_head")
                    val damage_body = item.getInt("damage_body")
                    val damage_leg = item.getInt("damage_leg")

                    // Arguments are positional. Swapping two values of the same type, such as
                    // damage and magSize, would still compile and silently mix the fields up.
                    newData.add(
                        Weapon(
                            image,
                            name,
                            rank,
                            damage,
                            magSize,
                            desc,
                            firingRate,
                            stability,
                            endurance,
                            normalSingle,
                            silencerSingle,
                            normalAuto,
                            silencerAuto,
                            attachments,
                            damage_head,
                            damage_body,
                            damage_leg,
                            hasDropOff
                        )
                    )
                }

                // If the fragment is detached when the load ends, activity is null and the result is
                // dropped, as it is when its view is gone. Views are touched only on the main thread.
                activity?.runOnUiThread {
                    // The click handler repeats the one from onCreate, so taps behave the same
                    // before and after loading.
                    adapter = WeaponAdapter(newData) { item ->
                        val intent = Intent(activity, WeaponDetailActivity::class.java)
                        intent.putExtra("weapon", item)
                        startActivity(intent)
                    }
                    // If the view is gone, the field is still replaced but nothing is displayed.
                    view?.findViewById<RecyclerView>(R.id.recyclerWeapon)?.apply {
                        adapter = this@WeaponFragment.adapter
                    }
                }
            } catch (e: IOException) {
            } catch (e: JSONException) {
            }
        }
    }

    // The returned list stays empty; loadData fills the adapter asynchronously.
    private fun generateWeapons(): MutableList<Weapon> {
        var list: MutableList<Weapon> = mutableListOf()
        // Each known type picks a JSON path that loadData resolves against Constants.BASE_URL; any
        // other value starts no load.
        when (weaponType) {
            "Rifle" -> {
                loadData("data/ros_guide_ar.json")
            }
            "Pistol" -> {
                loadData("data/ros_guide_pistol.json")

            }
            "SMG" -> {
                loadData("data/ros_guide_smg.json")

            }
            "SR" -> {
                loadData("data/ros_guide_sr.json")
            }
            "SG" -> {
                loadData("data/ros_guide_sg.json")
            }
            "Other" -> {
                loadData("data/ros_guide_other.json")
            }
            else -> {

            }
        }

        return list
    }

}
