/*
 * Lets the user compare two loadouts, "me" and "enemy", by choosing a weapon, helmet and armor for
 * each side and showing the damage each weapon deals at three ranges. Weapon, armor and helmet
 * lists are read as JSON from the default shared preferences. Six image slots each open a
 * selection dialog, and the shared selectType field tells the dialog callback which slot to fill.
 * Each pick stores a weapon or a protection level and calls calculateDamage. That method reduces
 * my weapon's numbers by the enemy's helmet and armor, and the enemy's weapon by mine. A banner
 * ad, a remote config fetch and a one-time interstitial run alongside.
 */
package com.lordebex.rosguide

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.lordebex.rosguide.adapter.AttachmentAdapter
import com.lordebex.rosguide.adapter.WeaponSelectAdapter
import com.lordebex.rosguide.common.Constants
import com.lordebex.rosguide.model.Attachment
import com.lordebex.rosguide.model.Weapon
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_damage_calculator.*
import org.jetbrains.anko.defaultSharedPreferences

class DamageCalculatorActivity : AppCompatActivity() {

    /**
     * Set to true after the first interstitial show and never reset in this class, so at most one
     * interstitial appears per activity instance.
     */
    private var isAdShown = false

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. The
     * listeners call show only when isAdLoaded is true, so the instance must be assigned before
     * that flag is raised.
     */
    lateinit var mInterstitialAd: InterstitialAd

    /**
     * Assigned in onCreate before fetchConfig runs, because fetchConfig reads it.
     */
    lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig
    /**
     * Filled once in onCreate and handed directly to the dialog adapters, which show these same
     * lists.
     */
    private lateinit var weapons: ArrayList<Weapon>
    private lateinit var armors: ArrayList<Attachment>
    private lateinit var helmets: ArrayList<Attachment>
    /**
     * Stays null until a weapon is picked or after a refresh; while null, calculateDamage blanks
     * my three result lines.
     */
    private var meWeapon: Weapon? = null
    /**
     * 0 means no helmet. calculateDamage only recognises 1, 2 and 3, so any other level leaves
     * damage unreduced. This level lowers the enemy weapon's headshot numbers, not mine.
     */
    private var meHelmetLv: Int = 0
    private var meArmorLv: Int = 0
    /**
     * Mirrors meWeapon for the enemy side; while null, the enemy result lines are blanked.
     */
    private var enemyWeapon: Weapon? = null
    private var enemyHelmetLv: Int = 0
    private var enemyArmorLv: Int = 0
    /**
     * Written by every click listener before its dialog opens, so it is always set when a dialog
     * callback runs. The callbacks compare it with exact strings, so a listener's string and the
     * callback branch must match.
     */
    private lateinit var selectType: String
    private lateinit var context: Context
    /**
     * Only read in this class, where it gates the interstitial together with isAdShown.
     */
    var isAdLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any synthetic view property or findViewById is used below.
        setContentView(R.layout.activity_damage_calculator)

        context = this

        // supportActionBar is only non-null after this call; without it the safe calls below would
        // do nothing.
        setSupportActionBar(findViewById(R.id.toolbar))

        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected turns into
        // finish().
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.damage_calculator)


        val publisherAdRequest = PublisherAdRequest.Builder().build()
        val publisherAdView = findViewById<PublisherAdView>(R.id.publisherAdView)


        publisherAdView.loadAd(publisherAdRequest)


        // Defaults are set from the XML resource before the fetch, so values are available before
        // any fetch completes.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build()
        mFirebaseRemoteConfig.setConfigSettings(configSettings)
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults)

        // The fetch is asynchronous; onCreate continues without waiting for it.
        fetchConfig()

        // Pretty printing only affects serialization, so it has no effect on the fromJson calls
        // here.
        val gson = GsonBuilder().setPrettyPrinting().create()
        val weaponJson = defaultSharedPreferences.getString("weapons", "{}")
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Weapon
        // objects rather than maps. Gson creates an ArrayList for a List type, which is what the
        // field holds. The stored value must be a JSON array; the fallback string is only used
        // when the key is absent.
        weapons = gson.fromJson(weaponJson, object : TypeToken<List<Weapon>>() {}.type)
        val armorJson = defaultSharedPreferences.getString("armors", "{}")
        armors = gson.fromJson(armorJson, object : TypeToken<List<Attachment>>() {}.type)
        val helmetJson = defaultSharedPreferences.getString("helmets", "{}")
        helmets = gson.fromJson(helmetJson, object : TypeToken<List<Attachment>>() {}.type)

        // Each listener stores selectType before opening its dialog. The dialog's callback reads
        // it at click time to decide which slot to fill. The interstitial is shown over the
        // dialog, once, and only while isAdLoaded is set.
        ivMeHelmet.setOnClickListener {
            // Picking my helmet sets meHelmetLv, which lowers the enemy weapon's headshot numbers.
            selectType = "meHelmet"
            showHelmetDialog()
            if (!isAdShown) {
                if (isAdLoaded) {
                    mInterstitialAd.show()
                    isAdShown = true
                }
            }

        }

        ivMeArmor.setOnClickListener {
            selectType = "meArmor"
            showArmorDialog()
            if (!isAdShown) {
                if (isAdLoaded) {
                    mInterstitialAd.show()
                    isAdShown = true
                }
            }

        }

        ivMeWeapon.setOnClickListener {
            selectType = "meWeapon"
            showWeaponsDialog()
            if (!isAdShown) {
                if (isAdLoaded) {
                    mInterstitialAd.show()
                    isAdShown = true
                }
            }

        }

        // Picking the enemy helmet sets enemyHelmetLv, which lowers my weapon's headshot numbers.
        ivEnemyHelmet.setOnClickListener {
            selectType = "enemyHelmet"
            showHelmetDialog()
            if (!isAdShown) {
                if (isAdLoaded) {
                    mInterstitialAd.show()
                    isAdShown = true
                }
            }

        }

        ivEnemyArmor.setOnClickListener {
            selectType = "enemyArmor"
            showArmorDialog()
            if (!isAdShown) {
                if (isAdLoaded) {
                    mInterstitialAd.show()
                    isAdShown = true
                }
            }

        }

        ivEnemyWeapon.setOnClickListener {
            selectType = "enemyWeapon"
            showWeaponsDialog()
            if (!isAdShown) {
                if (isAdLoaded) {
                    mInterstitialAd.show()
                    isAdShown = true
                }
            }

        }

    }

    /**
     * Rebuilds both result panels from scratch on every call. For each side it starts from the
     * weapon's base head, body and leg damage. If hasDropOff is 1 it applies range drop-off, then
     * the opponent's helmet reduces the head values and the opponent's armor reduces the body
     * values. Every percentage step rounds to an integer with Math.round, which rounds halves up:
     * for example 25 * 30 / 100f is 7.5, which becomes 8.
     */
    private fun calculateDamage() {
        if (meWeapon == null) {
            tvMeHeadShot.text = ""
            tvMeBodyShot.text = ""
            tvMeLegHandShot.text = ""
        } else {

            //ME HEADSHOT
            var headDmgClose = meWeapon?.damHead!!
            var headDmgMid = headDmgClose
            var headDmgLong = headDmgClose

            // Each step removes 10% of the current value, so long range loses twice, compounding.
            // With damHead 100: mid becomes 100 - 10 = 90; long becomes 90, then 90 - round(9.0) =
            // 81. Drop-off runs before the helmet reduction, so the helmet percentage applies to
            // the already-rounded values.
            if (meWeapon?.hasDropOff == 1) {
                //drop off range
                headDmgMid -= Math.round(headDmgMid * 10/ 100f)
                headDmgLong -= Math.round(headDmgLong * 10/ 100f)
                //mid range drop off
                headDmgLong -= Math.round(headDmgLong * 10/ 100f)
            }

            // There is no else branch, so level 0 and unknown levels skip the reduction.
            // Continuing with damHead 100 and helmet level 2: close is 100 - 40 = 60, mid is 90 -
            // round(36.0) = 54, long is 81 - round(32.4) = 49.
            when(enemyHelmetLv){
                1 -> {
                    headDmgClose -= Math.round(headDmgClose * 30 / 100f)
                    headDmgMid -= Math.round(headDmgMid * 30 / 100f)
                    headDmgLong -= Math.round(headDmgLong * 30 / 100f)
                }
                2 -> {
                    headDmgClose -= Math.round(headDmgClose * 40 / 100f)
                    headDmgMid -= Math.round(headDmgMid * 40 / 100f)
                    headDmgLong -= Math.round(headDmgLong * 40 / 100f)
                }
                3 -> {
                    headDmgClose -= Math.round(headDmgClose * 55 / 100f)
                    headDmgMid -= Math.round(headDmgMid * 55 / 100f)
                    headDmgLong -= Math.round(headDmgLong * 55 / 100f)
                }
            }

            //ME BODYSHOOT
            var bodyDmgClose = meWeapon?.damBody!!
            var bodyDmgMid = bodyDmgClose
            var bodyDmgLong = bodyDmgClose

            if (meWeapon?.hasDropOff == 1) {
                //drop off range
                bodyDmgMid -= Math.round(bodyDmgMid * 10/ 100f)
                bodyDmgLong -= Math.round(bodyDmgLong * 10/ 100f)
                //mid range drop off
                bodyDmgLong -= Math.round(bodyDmgLong * 10/ 100f)
            }

            // Same scheme as the helmet, but keyed on the enemy armor level and applied to body
            // damage.
            when(enemyArmorLv){
                1 -> {
                    bodyDmgClose -= Math.round(bodyDmgClose * 30 / 100f)
                    bodyDmgMid -= Math.round(bodyDmgMid * 30 / 100f)
                    bodyDmgLong -= Math.round(bodyDmgLong * 30 / 100f)
                }
                2 -> {
                    bodyDmgClose -= Math.round(bodyDmgClose * 40 / 100f)
                    bodyDmgMid -= Math.round(bodyDmgMid * 40 / 100f)
                    bodyDmgLong -= Math.round(bodyDmgLong * 40 / 100f)
                }
                3 -> {
                    bodyDmgClose -= Math.round(bodyDmgClose * 55 / 100f)
                    bodyDmgMid -= Math.round(bodyDmgMid * 55 / 100f)
                    bodyDmgLong -= Math.round(bodyDmgLong * 55 / 100f)
                }
            }

            //ME LEG AND HAND
            var legDmgClose = meWeapon?.damLeg!!
            var legDmgMid = legDmgClose
            var legDmgLong = legDmgClose

            if (meWeapon?.hasDropOff == 1) {
                //drop off range
                legDmgMid -= Math.round(legDmgMid * 10/ 100f)
                legDmgLong -= Math.round(legDmgLong * 10/ 100f)
                //mid range drop off
                legDmgLong -= Math.round(legDmgLong * 10/ 100f)
            }

            //No armor and helmet for leg and hand

            tvMeHeadShot.text = getString(R.string.headshots, "\n- Close Range: $headDmgClose" +
                    "\n- Mid Range: $headDmgMid" +
                    "\n- Long Range: $headDmgLong")
            tvMeBodyShot.text = getString(R.string.bodyshots, "\n- Close Range: $bodyDmgClose" +
                    "\n- Mid Range: $bodyDmgMid" +
                    "\n- Long Range: $bodyDmgLong")
            tvMeLegHandShot.text = getString(R.string.leg_hand_shot, "\n- Close Range: $legDmgClose" +
                    "\n- Mid Range: $legDmgMid" +
                    "\n- Long Range: $legDmgLong")
        }

        // Mirrors the block above with the roles swapped: the enemy weapon is reduced by my helmet
        // and armor levels.
        if (enemyWeapon == null) {
            tvEnemyHeadShot.text = ""
            tvEnemyBodyShot.text = ""
            tvEnemyLegHandShot.text = ""
        } else {

            //ENEMY HEADSHOT
            var headDmgClose = enemyWeapon?.damHead!!
            var headDmgMid = headDmgClose
            var headDmgLong = headDmgClose

            if (enemyWeapon?.hasDropOff == 1) {
                //drop off range
                headDmgMid -= Math.round(headDmgMid * 10/ 100f)
                headDmgLong -= Math.round(headDmgLong * 10/ 100f)
                //mid range drop off
                headDmgLong -= Math.round(headDmgLong * 10/ 100f)
            }

            // My helmet level protects me, so it reduces the enemy's headshot values.
            when(meHelmetLv){
                1 -> {
                    headDmgClose -= Math.round(headDmgClose * 30 / 100f)
                    headDmgMid -= Math.round(headDmgMid * 30 / 100f)
                    headDmgLong -= Math.round(headDmgLong * 30 / 100f)
                }
                2 -> {
                    headDmgClose -= Math.round(headDmgClose * 40 / 100f)
                    headDmgMid -= Math.round(headDmgMid * 40 / 100f)
                    headDmgLong -= Math.round(headDmgLong * 40 / 100f)
                }
                3 -> {
                    headDmgClose -= Math.round(headDmgClose * 55 / 100f)
                    headDmgMid -= Math.round(headDmgMid * 55 / 100f)
                    headDmgLong -= Math.round(headDmgLong * 55 / 100f)
                }
            }

            //ENEMY BODYSHOOT
            var bodyDmgClose = enemyWeapon?.damBody!!
            var bodyDmgMid = bodyDmgClose
            var bodyDmgLong = bodyDmgClose

            if (enemyWeapon?.hasDropOff == 1) {
                //drop off range
                bodyDmgMid -= Math.round(bodyDmgMid * 10/ 100f)
                bodyDmgLong -= Math.round(bodyDmgLong * 10/ 100f)
                //mid range drop off
                bodyDmgLong -= Math.round(bodyDmgLong * 10/ 100f)
            }

            // My armor level reduces the enemy's body damage.
            when(meArmorLv){
                1 -> {
                    bodyDmgClose -= Math.round(bodyDmgClose * 30 / 100f)
                    bodyDmgMid -= Math.round(bodyDmgMid * 30 / 100f)
                    bodyDmgLong -= Math.round(bodyDmgLong * 30 / 100f)
                }
                2 -> {
                    bodyDmgClose -= Math.round(bodyDmgClose * 40 / 100f)
                    bodyDmgMid -= Math.round(bodyDmgMid * 40 / 100f)
                    bodyDmgLong -= Math.round(bodyDmgLong * 40 / 100f)
                }
                3 -> {
                    bodyDmgClose -= Math.round(bodyDmgClose * 55 / 100f)
                    bodyDmgMid -= Math.round(bodyDmgMid * 55 / 100f)
                    bodyDmgLong -= Math.round(bodyDmgLong * 55 / 100f)
                }
            }

            //ENEMY LEG AND HAND
            var legDmgClose = enemyWeapon?.damLeg!!
            var legDmgMid = legDmgClose
            var legDmgLong = legDmgClose

            if (enemyWeapon?.hasDropOff == 1) {
                //drop off range
                legDmgMid -= Math.round(legDmgMid * 10/ 100f)
                legDmgLong -= Math.round(legDmgLong * 10/ 100f)
                //mid range drop off
                legDmgLong -= Math.round(legDmgLong * 10/ 100f)
            }

            //No armor and helmet for leg and hand

            tvEnemyHeadShot.text = getString(R.string.headshots, "\n- Close Range: $headDmgClose" +
                    "\n- Mid Range: $headDmgMid" +
                    "\n- Long Range: $headDmgLong")
            tvEnemyBodyShot.text = getString(R.string.bodyshots, "\n- Close Range: $bodyDmgClose" +
                    "\n- Mid Range: $bodyDmgMid" +
                    "\n- Long Range: $bodyDmgLong")
            tvEnemyLegHandShot.text = getString(R.string.leg_hand_shot, "\n- Close Range: $legDmgClose" +
                    "\n- Mid Range: $legDmgMid" +
                    "\n- Long Range: $legDmgLong")
        }
    }

    /**
     * The dialog is declared first as a nullable var so the click lambda can capture it and
     * dismiss it. The lambda only runs on a click, after the builder result has been assigned.
     * Choosing a weapon always recalculates both panels. If selectType matches neither branch,
     * nothing happens and the dialog stays open.
     */
    private fun showWeaponsDialog() {

        var dialog: MaterialDialog? = null

        val adapter = WeaponSelectAdapter(weapons) { weapon ->
            if (selectType == "meWeapon") {
                Picasso.with(context).load(Constants.BASE_URL + weapon.image).into(ivMeWeapon)
                // Sets an absolute angle, so picking again does not add to the rotation.
                rotateImage(ivMeWeapon)
                meWeapon = weapon
                calculateDamage()
                dialog?.dismiss()
            } else if (selectType == "enemyWeapon") {
                Picasso.with(context).load(Constants.BASE_URL + weapon.image).into(ivEnemyWeapon)
                rotateImage(ivEnemyWeapon)
                enemyWeapon = weapon
                calculateDamage()
                dialog?.dismiss()
            }
        }
        // autoDismiss(true) closes the dialog when the neutral close button is pressed without a
        // selection.
        dialog = MaterialDialog.Builder(this)
                .title(R.string.select_weapon)
                .neutralText(R.string.close)
                .neutralColorRes(R.color.colorPrimary)
                .autoDismiss(true)
                .adapter(adapter, LinearLayoutManager(this))
                .show()
    }

    /**
     * The armor level only changes the opposing weapon's numbers, so the recalculation is skipped
     * while that weapon is null, because its panel is blank anyway. Unlike the weapon dialog, this
     * one dismisses itself for any selectType.
     */
    private fun showArmorDialog() {
        var dialog: MaterialDialog? = null

        val adapter = AttachmentAdapter(armors) { armor ->
            when(selectType){
                "meArmor" -> {
                    Picasso.with(context).load(Constants.BASE_URL + armor.image).into(ivMeArmor)
                    // The stored level is read later by calculateDamage; only 1 to 3 produce a
                    // reduction.
                    meArmorLv = armor.lv
                    if(enemyWeapon != null)
                    calculateDamage()
                }
                "enemyArmor" -> {
                    Picasso.with(context).load(Constants.BASE_URL + armor.image).into(ivEnemyArmor)
                    enemyArmorLv = armor.lv
                    if(meWeapon != null)
                    calculateDamage()
                }
            }
            dialog?.dismiss()
        }
        dialog = MaterialDialog.Builder(this)
                .title(R.string.select_armor)
                .neutralText(R.string.close)
                .neutralColorRes(R.color.colorPrimary)
                .autoDismiss(true)
                .adapter(adapter, LinearLayoutManager(this))
                .show()
    }

    /**
     * Same flow as showArmorDialog, using the helmet list and the helmet levels, which affect
     * headshot values only.
     */
    private fun showHelmetDialog() {
        var dialog: MaterialDialog? = null

        val adapter = AttachmentAdapter(helmets) { helmet ->
            when(selectType){
                "meHelmet" -> {
                    Picasso.with(context).load(Constants.BASE_URL + helmet.image).into(ivMeHelmet)
                    meHelmetLv = helmet.lv
                    if(enemyWeapon != null)
                    calculateDamage()
                }
                "enemyHelmet" -> {
                    Picasso.with(context).load(Constants.BASE_URL + helmet.image).into(ivEnemyHelmet)
                    enemyHelmetLv = helmet.lv
                    if(meWeapon != null)
                    calculateDamage()
                }

            }
            dialog?.dismiss()
        }
        dialog = MaterialDialog.Builder(this)
                .title(R.string.select_helmet)
                .neutralText(R.string.close)
                .neutralColorRes(R.color.colorPrimary)
                .autoDismiss(true)
                .adapter(adapter, LinearLayoutManager(this))
                .show()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_calculator, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home closes the activity. Refresh returns every selection and result to the state onCreate
     * leaves them in. super's result is returned for every item, handled or not.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> finish()
            R.id.action_refresh -> {
                enemyWeapon = null
                meWeapon = null

                meHelmetLv = 0
                meArmorLv = 0

                enemyArmorLv = 0
                enemyHelmetLv = 0

                // Resource id 0 clears the drawable. The 45 degree rotation set on the weapon
                // views remains and applies to the next image.
                ivMeWeapon.setImageResource(0)
                ivEnemyWeapon.setImageResource(0)

                ivMeHelmet.setImageResource(0)
                ivEnemyHelmet.setImageResource(0)

                ivMeArmor.setImageResource(0)
                ivEnemyArmor.setImageResource(0)

                tvMeHeadShot.text = ""
                tvMeBodyShot.text = ""
                tvMeLegHandShot.text = ""

                tvEnemyHeadShot.text = ""
                tvEnemyBodyShot.text = ""
                tvEnemyLegHandShot.text = ""
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun rotateImage(imageView: ImageView) {
        imageView.rotation = 45f
    }

    /**
     * Registering the listener with the activity scopes it to this activity's lifecycle.
     */
    private fun fetchConfig() {
        // 0 so each fetch retrieves fresh values from the service
        var cacheExpiration: Long = 0

        // fetch only downloads values; this method does not activate them. The outcome goes to
        // FetchCompleteListener, which receives this activity.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, FetchCompleteListener(this))

    }
}
