/*
 * Main screen activity: it shows a two-column grid of guide categories, downloads three JSON data
 * sets in the background, and sets up Remote Config and a banner ad. onCreate starts the update
 * check and the three downloads first. Each download runs in its own GlobalScope coroutine, parses
 * a JSON array into model objects, and stores them as a Gson JSON string in the default shared
 * preferences under "weapons", "helmets" or "armors". The category list from initCategories is
 * bound by initRecyclerView, whose click handler matches the tapped title against string resources
 * to pick the activity to open.
 */
package com.lordebex.rosguide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.lordebex.rosguide.adapter.MainAdapter
import com.lordebex.rosguide.common.Constants
import com.lordebex.rosguide.model.Attachment
import com.lordebex.rosguide.model.Category
import com.lordebex.rosguide.model.Weapon
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.GsonBuilder
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.defaultSharedPreferences
import org.json.JSONArray
import org.json.JSONException

class MainActivity : AppCompatActivity() {

    /**
     * Set to this activity in onCreate and used as the context for Intents and the layout manager;
     * as a lateinit it throws UninitializedPropertyAccessException if read before onCreate runs.
     */
    private lateinit var context: Context
    internal var isAdLoaded = false
    internal lateinit var mInterstitialAd: InterstitialAd
    /**
     * Assigned in onCreate before fetchConfig uses it; internal so other code in the module can
     * reach the same instance.
     */
    internal lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        context = this@MainActivity
        setSupportActionBar(toolbar1)
        supportActionBar?.setTitle(R.string.rules_of_survival_guide)
        // Both calls return at once because their work runs in coroutines, so the layout and
        // config setup below are not held up by the network.
        checkUpdate()
        saveData()

        // Only the layout manager is set here; the grid stays empty until initRecyclerView
        // attaches an adapter.
        recyclerView1.layoutManager = GridLayoutManager(context, 2)

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build()

        // Settings and defaults are applied before the fetch, so values read before the fetch
        // completes come from the XML defaults.
        mFirebaseRemoteConfig.setConfigSettings(configSettings)
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults)
        fetchConfig()

        // Loads the banner ad in the layout's publisher view; it has no link to the interstitial
        // field.
        val adRequest = PublisherAdRequest.Builder().build()
        publisherAdView1.loadAd(adRequest)
    }

    /**
     * The activity is passed in, and the work runs in GlobalScope, so it is not cancelled when the
     * activity is destroyed.
     */
    fun checkUpdate() {
        GlobalScope.launch {
            checkUpdateTask(this@MainActivity)
        }
    }

    /**
     * Matching is by the displayed title, which works because initCategories builds each title
     * from the same string resource. HtmlActivity gets a "type" extra of "intro", "update",
     * "guide" or "games". ListActivity gets a "title" extra holding the localized string. A title
     * with no branch does nothing.
     */
    fun initRecyclerView() {
        recyclerView1.adapter = MainAdapter(initCategories()) {
            when (it.title) {
                getString(R.string.intro) -> {
                    Intent(context, HtmlActivity::class.java).apply {
                        putExtra("type", "intro")
                        startActivity(this)
                    }
                }
                // Opens the calculator with no extras.
                getString(R.string.damage_calculator) -> {
                    Intent(context, DamageCalculatorActivity::class.java).apply {
                        startActivity(this)
                    }
                }
                getString(R.string.patch_note) -> {
                    Intent(context, HtmlActivity::class.java).apply {
                        putExtra("type", "update")
                        startActivity(this)
                    }
                }
                getString(R.string.terms_of_use) -> {
                    Intent(context, HtmlActivity::class.java).apply {
                        putExtra("type", "guide")
                        startActivity(this)
                    }
                }
                getString(R.string.more_fun) -> {
                    Intent(context, HtmlActivity::class.java).apply {
                        putExtra("type", "games")
                        startActivity(this)
                    }
                }
                // Opens the weapon screen with no extras.
                getString(R.string.weapons) -> {
                    Intent(context, WeaponActivity::class.java).apply {
                        startActivity(this)
                    }
                }
                getString(R.string.attachment) -> {
                    Intent(context, ListActivity::class.java).apply {
                        putExtra("title", getString(R.string.attachment))
                        startActivity(this)
                    }
                }
                getString(R.string.equipment) -> {
                    Intent(context, ListActivity::class.java).apply {
                        putExtra("title", getString(R.string.equipment))
                        startActivity(this)
                    }
                }
                getString(R.string.vehicles) -> {
                    Intent(context, ListActivity::class.java).apply {
                        putExtra("title", getString(R.string.vehicles))
                        startActivity(this)
                    }
                }
                getString(R.string.supplies) -> {
                    Intent(context, ListActivity::class.java).apply {
                        putExtra("title", getString(R.string.supplies))
                        startActivity(this)
                    }
                }
                getString(R.string.ammo) -> {
                    Intent(context, ListActivity::class.java).apply {
                        putExtra("title", getString(R.string.ammo))
                        startActivity(this)
                    }
                }
                // Opens the map screen with no extras.
                getString(R.string.maps) -> {
                    Intent(context, MapActivity::class.java).apply {
                        startActivity(this)
                    }
                }
            }
        }
    }

    /**
     * The listener is registered with the activity, so the Task API removes it when the activity
     * stops and it cannot fire on a stopped screen.
     */
    private fun fetchConfig() {
        // A cache expiration of 0 makes every fetch go to the Remote Config service
        // instead of using cached parameter values.
        mFirebaseRemoteConfig.fetch(0)
                .addOnCompleteListener(this, fetchConfigListener(this))
    }

    /**
     * Builds twelve entries, and their order here is the order in the grid. Each Category gets two
     * asset paths and then the localized title. The damage calculator reuses the weapons
     * background image.
     */
    fun initCategories(): List<Category> = ArrayList<Category>().apply {
        getString(R.string.intro).let { add(Category("images/bg_intro.jpg", "images/ic_intro.png", it)) }
        getString(R.string.weapons).let { add(Category("images/bg_weapons.jpg", "images/ic_weapon.png", it)) }
        getString(R.string.damage_calculator).let {
            add(Category("images/bg_weapons.jpg",
                    "images/ic_calculator.png", it))
        }
        getString(R.string.attachment).let { add(Category("images/bg_attachments.jpg", "images/ic_attachment.png", it)) }
        getString(R.string.equipment).let { add(Category("images/bg_equipments.jpg", "images/ic_equipment.png", it)) }
        getString(R.string.supplies).let { add(Category("images/bg_supplies.jpg", "images/ic_supplies.png", it)) }
        getString(R.string.ammo).let { add(Category("images/bg_ammo.jpg", "images/ic_bullet.png", it)) }
        getString(R.string.maps).let { add(Category("images/bg_map.jpg", "images/ic_map.png", it)) }
        getString(R.string.more_fun).let { add(Category("images/bg_games.png", "images/ic_games.png", it)) }
        getString(R.string.vehicles).let { add(Category("images/bg_vehicles.png", "images/ic_vehicles.png", it)) }
        getString(R.string.patch_note).let { add(Category("images/bg_patch.jpg", "images/ic_update_notes.png", it)) }
        getString(R.string.terms_of_use).let { add(Category("images/bg_guide.jpg", "images/ic_guide.png", it)) }
    }

    /**
     * Starts three independent downloads that run concurrently and may finish in any order; each
     * writes only its own preference key, so they do not overwrite one another.
     */
    private fun saveData() {
        loadWeaponData("data/ros_guide_wpn_all.json")
        loadHelmetData("data/ros_guide_helmets.json")
        loadArmorData("data/ros_guide_armors.json")
    }

    /**
     * Blocking call; it is only invoked from coroutines on a background dispatcher. Reading
     * responseCode sends the request. For error statuses, getInputStream throws IOException, which
     * reaches the caller's catch. The use block closes the reader even on the early return.
     */
    @Throws(IOException::class)
    fun httpGet(url: String): String {
        val obj = URL(url)
        val con = obj.openConnection() as HttpURLConnection
        con.requestMethod = "GET"
        println("\nSending 'GET' request to URL : " + url)
        println("Response Code : " + con.responseCode)
        BufferedReader(InputStreamReader(con.inputStream)).use { reader ->
            val response = StringBuffer()
            // readLine strips line terminators, so a three-line body "[", "{}", "]" becomes
            // "[{}]". JSON does not need the newlines.
            var inputLine: String?
            while (true) {
                inputLine = reader.readLine()
                if (inputLine != null) {
                    response.append(inputLine)
                } else break
            }
            println(response.toString())
            return response.toString()
        }
    }

    /**
     * The URL is Constants.BASE_URL followed by the relative path. The list is created outside the
     * coroutine but is only filled inside it.
     */
    private fun loadWeaponData(file: String) {
        val weapons = ArrayList<Weapon>()
        GlobalScope.launch {
            try {
                val response = httpGet(Constants.BASE_URL + file)
                val jsonArray = JSONArray(response)
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    // The boolean field is stored as an int: true becomes 1 and false becomes 0.
                    val hasDropOff = if (jsonObject.getBoolean("has_drop_off")) 1 else 0
                    // Any missing key or wrong type throws JSONException and abandons the whole
                    // list. Nothing is written then, so an earlier "weapons" value stays in
                    // preferences.
                    weapons.add(Weapon(
                            jsonObject.getString("image"),
                            jsonObject.getString("name"),
                            jsonObject.getString("rank"),
                            jsonObject.getInt("damage"),
                            jsonObject.getInt("magSize"),
                            jsonObject.getString("desc"),
                            jsonObject.getInt("firing_rate"),
                            jsonObject.getInt("stability"),
                            jsonObject.getInt("endurance"),
                            jsonObject.getString("normal_single"),
                            jsonObject.getString("silencer_single"),
                            jsonObject.getString("normal_auto"),
                            jsonObject.getString("silencer_auto"),
                            jsonObject.getString("attachments"),
                            jsonObject.getInt("damage_head"),
                            jsonObject.getInt("damage_body"),
                            jsonObject.getInt("damage_leg"),
                            hasDropOff
                    ))
                }
                // Pretty printing only adds whitespace. Readers of "weapons" must deserialize the
                // string back as a list of Weapon.
                val gson = GsonBuilder().setPrettyPrinting().create()
                val json = gson.toJson(weapons)
                // apply() commits the edit to memory at once and writes it to disk asynchronously.
                defaultSharedPreferences.edit().putString("weapons", json).apply()
            } catch (e: IOException) {
            } catch (e: JSONException) {
            }
        }
    }

    /**
     * Same flow as loadHelmetData, but it stores under "armors". Each element maps to an
     * Attachment built from image, name, summary, desc and an integer level.
     */
    private fun loadArmorData(file: String) {
        val list = ArrayList<Attachment>()
        GlobalScope.launch {
            try {
                val response = httpGet(Constants.BASE_URL + file)
                val jsonArray = JSONArray(response)
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    list.add(Attachment(
                            jsonObject.getString("image"),
                            jsonObject.getString("name"),
                            jsonObject.getString("summary"),
                            jsonObject.getString("desc"),
                            jsonObject.getInt("level")
                    ))
                }
                // A failure before this point leaves "armors" untouched.
                val gson = GsonBuilder().setPrettyPrinting().create()
                val json = gson.toJson(list)
                defaultSharedPreferences.edit().putString("armors", json).apply()
            } catch (e: IOException) {
            } catch (e: JSONException) {
            }
        }
    }

    /**
     * Parses helmet entries into Attachment objects exactly as loadArmorData does, and stores them
     * under "helmets".
     */
    private fun loadHelmetData(file: String) {
        val list = ArrayList<Attachment>()
        GlobalScope.launch {
            try {
                val response = httpGet(Constants.BASE_URL + file)
                val jsonArray = JSONArray(response)
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    list.add(Attachment(
                            jsonObject.getString("image"),
                            jsonObject.getString("name"),
                            jsonObject.getString("summary"),
                            jsonObject.getString("desc"),
                            jsonObject.getInt("level")
                    ))
                }
                val gson = GsonBuilder().setPrettyPrinting().create()
                val json = gson.toJson(list)
                // An IOException from httpGet or a JSONException from parsing skips this write, so
                // the key keeps any earlier value.
                defaultSharedPreferences.edit().putString("helmets", json).apply()
            } catch (e: IOException) {
            } catch (e: JSONException) {
            }
        }
    }


}
