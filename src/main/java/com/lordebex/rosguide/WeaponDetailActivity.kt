/*
 * Shows one weapon passed in through the launching intent: its image, text, five stats drawn as
 * bars against a maximum of 100, and buttons that play firing sounds from app assets. Sounds go
 * through a SoundPool, which createSoundPool must build in onCreate before any button can call
 * playSound. onStop halts the newest stream, and onDestroy releases the pool and the MediaPlayer.
 * A banner ad and an interstitial are requested on each creation. The interstitial's unit id is
 * read from Firebase Remote Config.
 */
package com.lordebex.rosguide

import android.annotation.TargetApi
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.lordebex.rosguide.common.Constants
import com.lordebex.rosguide.model.Weapon
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_weapon_detail.*

class WeaponDetailActivity : AppCompatActivity() {

    // Built once by createSoundPool in onCreate. playSound and onStop rely on it, and once
    // onDestroy releases it no further sound can play.
    private lateinit var soundPool: SoundPool
    private var soundId = 0
    // Stays 0 until a sample finishes loading, then the load listener in playSound overwrites it
    // with each new stream.
    private var streamId = 0
    private lateinit var mediaPlayer: MediaPlayer
    private lateinit var weapon: Weapon
    private lateinit var mInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weapon_detail)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Both extras come from the launching intent. title only labels the toolbar, while weapon
        // feeds every view below and must be present.
        val title = intent.getStringExtra("title")
        supportActionBar?.setTitle(title)
        weapon = intent.getParcelableExtra("weapon")

        createSoundPool()

        // The weapon's image field is appended to the shared base URL, and Picasso fetches it
        // asynchronously into the large icon.
        Picasso.with(this).load(Constants.BASE_URL + weapon.image).into(ivLargeIcon)
        tvDetailName.text = weapon.name
        tvDetailDesc.text = weapon.desc
        tvDetailMag.text = weapon.magSize.toString()
        // Each stat bar gets a maximum of 100, so a stat is read as a share of 100. For example, a
        // magSize of 30 is shown as 30 of 100.
        pbMagSize.setMax(100)
        pbMagSize.setProgressWithAnim(weapon.magSize)

        tvPower.text = weapon.damage.toString()
        pbPower.setMax(100)
        pbPower.setProgressWithAnim(weapon.damage)

        tvFiringRate.text = weapon.firingRate.toString()
        pbFiringRate.setMax(100)
        pbFiringRate.setProgressWithAnim(weapon.firingRate)

        tvStability.text = weapon.stability.toString()
        pbStability.setMax(100)
        pbStability.setProgressWithAnim(weapon.stability)

        tvEndurance.text = weapon.endurance.toString()
        pbEndurance.setMax(100)
        pbEndurance.setProgressWithAnim(weapon.endurance)

        tvAttachments.text = weapon.attachments

        mediaPlayer = MediaPlayer()

        // Each sound row is shown and wired only when its asset path is non-empty. A weapon
        // without, say, a silenced auto sound gets no button for it.
        if (weapon.normalSingleSound.length > 0) {
            llSingleNormal.visibility = View.VISIBLE
            btnSingleNormal.setOnClickListener {
                playSound(weapon.normalSingleSound)
            }
        }

        if (weapon.normalAutoSound.length > 0) {
            llAutoNormal.visibility = View.VISIBLE
            btnAutoNormal.setOnClickListener {
                playSound(weapon.normalAutoSound)
            }
        }

        if (weapon.silencerSingleSound.length > 0) {
            llSingleSilencer.visibility = View.VISIBLE
            btnSingleSilencer.setOnClickListener {
                playSound(weapon.silencerSingleSound)
            }
        }

        if (weapon.silencerAutoSound.length > 0) {
            llAutoSilencer.visibility = View.VISIBLE
            btnAutoSilencer.setOnClickListener {
                playSound(weapon.silencerAutoSound)
            }
        }

        val adRequest = PublisherAdRequest.Builder().build()
        publisherAdView.loadAd(adRequest)

        mInterstitialAd = InterstitialAd(this)
        // The ad unit id is whatever the remote config instance holds for the key full_ad_id at
        // the moment this line runs.
        mInterstitialAd.adUnitId = FirebaseRemoteConfig.getInstance().getString("full_ad_id")
        mInterstitialAd.adListener = object : AdListener(){
            // The interstitial is shown as soon as it has loaded
            override fun onAdLoaded() {
                mInterstitialAd.show()
            }
            override fun onAdFailedToLoad(errorCode: Int) {
            }
            override fun onAdOpened() {
            }
            override fun onAdLeftApplication() {
            }
            override fun onAdClosed() {
            }
        }
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    // Each tap opens and loads the asset again, and each sample that loads is played. streamId
    // holds only the newest stream, which onStop stops. Playback is at full volume on both
    // channels, priority 1, with no loop and at normal rate.
    fun playSound(path: String) {
        val descriptor = assets.openFd(path)
        soundId = soundPool.load(descriptor, 0)
        descriptor.close()
        // The listener is replaced on every call. Status 0 marks a successful load, and any other
        // status leaves streamId unchanged.
        soundPool.setOnLoadCompleteListener { pool, sampleId, status ->
            if (status == 0) streamId = pool.play(sampleId, 1f, 1f, 1, 0, 1f)
        }
    }

    override fun onStop() {
        super.onStop()
        soundPool.stop(streamId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both players are freed here, and neither may be used after this point.
        mediaPlayer.release()
        soundPool.release()
    }

    protected fun createOldSoundPool() {
        soundPool = SoundPool(5, AudioManager.STREAM_MUSIC, 0)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected fun createNewSoundPool() {
        val attributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        soundPool = SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build()
    }

    protected fun createSoundPool() {
        // SoundPool.Builder and AudioAttributes exist only from Lollipop on. Older devices fall
        // back to the constructor, with up to five streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool()
        } else {
            createOldSoundPool()
        }
    }
}
