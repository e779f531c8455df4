/*
 * Shows one web page chosen by the "type" extra. The extra sets the toolbar title and then picks
 * what the WebView loads: the fixed game site, or the page html/<type>.html on the data host. An
 * ad is then requested for publisherAdView, and the up arrow closes the screen.
 */
package com.lordebex.rosguide

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.lordebex.rosguide.common.Constants
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import kotlinx.android.synthetic.main.activity_html.*

/**
 * One screen for the intro, patch notes, terms and more fun tiles, told apart by the "type" extra.
 */
class HtmlActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_html)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The same string sets the title here and builds the page URL below. A type outside the
        // four cases sets no title but still builds a URL.
        val type = intent.getStringExtra("type")
        when (type) {
            "intro" -> supportActionBar?.setTitle(R.string.intro)
            "update" -> supportActionBar?.setTitle(R.string.patch_note)
            "guide" -> supportActionBar?.setTitle(R.string.terms_of_use)
            "games" -> supportActionBar?.setTitle(R.string.more_fun)
        }

        // Links stay inside this WebView instead of opening a browser.
        webView.webViewClient = WebViewClient()
        // The WebView runs the loaded pages' scripts.
        webView.settings.javaScriptEnabled = true
        // The games page is an outside site; the other pages come from the data host.
        if (type == "games") {
            webView.loadUrl(Constants.DEF_GAME_URL)
        } else {
            // For example, "update" loads BASE_URL + "html/update.html". PagesTest checks this
            // exact URL for intro, update and guide.
            webView.loadUrl(Constants.BASE_URL + "html/" + type + ".html")
        }

        // One ad request is built and loaded each time the screen is created.
        val adRequest = PublisherAdRequest.Builder().build()
        publisherAdView.loadAd(adRequest)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow closes only this screen. The call below still passes every item on to the
        // base class.
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
