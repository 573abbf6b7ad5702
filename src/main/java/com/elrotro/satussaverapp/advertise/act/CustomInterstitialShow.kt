/*
 * Shows a cached HTML page full screen in a WebView after rewriting it with tags passed in the
 * intent. It reads three extras: "adsData", a list of PromotionTagsValue; "adsUrl", whose last
 * path segment names the cached file under filesDir/app_custom; and "name_filter", the broadcast
 * action sent on close. Each tag's id is used as a Jsoup CSS query, and the tag either replaces
 * the inner HTML of the matching elements or sets an attribute on them. Both the close area and
 * the back key send the name_filter broadcast and finish the activity, and links in the page open
 * through ACTION_VIEW.
 */
package com.elrotro.satussaverapp.advertise.act

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.elrotro.satussaverapp.R
import com.elrotro.satussaverapp.advertise.prototype.PromotionTagsValue

import java.io.File
import java.io.IOException

import org.jsoup.Jsoup

class CustomInterstitialShow : AppCompatActivity() {

    /**
     * Stays empty until onCreate reads name_filter. Both the close listener and onKeyDown
     * broadcast it as the action.
     */
    var reciverName = ""

    @SuppressLint("SetJavaScriptEnabled", "LongLogTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Passing 0, 0 removes the enter animation.
        overridePendingTransition(0, 0)
        setContentView(R.layout.promotion_interstitial)


        val promotionTags = intent.getSerializableExtra("adsData") as ArrayList<PromotionTagsValue>
        for (ads_parse_link_data in promotionTags) {
        }

        // A missing adsUrl extra throws here, outside the try blocks below.
        val file_url = intent.getStringExtra("adsUrl")!!

        val mWebSettings = findViewById<WebView>(R.id.webview_ads_close_ads_network).settings

        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        mWebSettings.setSupportMultipleWindows(true)
        mWebSettings.builtInZoomControls = true
        mWebSettings.allowFileAccess = true
        mWebSettings.javaScriptEnabled = true
        mWebSettings.databaseEnabled = true
        mWebSettings.domStorageEnabled = true
        mWebSettings.saveFormData = false


        reciverName = intent.getStringExtra("name_filter")!!


        // The broadcast carries only an action, so receivers registered for reciverName learn that
        // the page was closed.
        findViewById<RelativeLayout>(R.id.ads_close_ads_network).setOnClickListener {
            val intent = Intent()
            intent.action = reciverName
            sendBroadcast(intent)

            finish()
        }


        // The WebView starts transparent and at alpha 0. onProgressChanged fades it in, so no
        // blank frame shows before content loads.
        findViewById<WebView>(R.id.webview_ads_close_ads_network).setBackgroundColor(Color.TRANSPARENT)
        findViewById<WebView>(R.id.webview_ads_close_ads_network).setAlpha(0F)

        findViewById<WebView>(R.id.webview_ads_close_ads_network)
            .setWebViewClient(object : WebViewClient() {
                override fun onReceivedError(
                    view: WebView,
                    errorCode: Int,
                    description: String,
                    failingUrl: String
                ) {
                    // INVISIBLE hides the failed page but keeps its layout space.
                    findViewById<WebView>(R.id.webview_ads_close_ads_network).setVisibility(View.INVISIBLE)

                }

                // Returning true stops the WebView from navigating itself, so every link goes to
                // an external activity. If no activity can handle it, the trace is printed and the
                // page stays as it is.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    try {
                        view.context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                        )
                    } catch (anfe: ActivityNotFoundException) {
                        anfe.printStackTrace()
                    }

                    return true
                }
            })

        findViewById<WebView>(R.id.webview_ads_close_ads_network)
            .setWebChromeClient(object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // Each progress update restarts a 300 ms (600 / 2) fade to full opacity.
                    view.animate().alpha(1.0f).setDuration(600 / 2)
                        .setInterpolator(DecelerateInterpolator()).start()
                }
            })

        try {
            val dirPath = filesDir.toString() + "/app_custom"
            val destFile = File(dirPath)
            // For "a/b/ad.html" this gives "ad.html". With no slash, lastIndexOf returns -1, so
            // the whole string is kept.
            val fileName = file_url.substring(file_url.lastIndexOf('/') + 1)


            // The file is expected at filesDir/app_custom/<fileName>, for example
            // .../app_custom/ad.html.
            val destPath = destFile.toString() + File.separator + fileName

            try {
                val promotionDoc =
                    Jsoup.parse(File(destPath), "utf-8")

                // Apply each promotion tag to the matching elements of the cached page
                for (ads_tags_data in promotionTags) {

                    // "innerHTML" marks a content replacement, and any other attr is treated as an
                    // attribute name. A selector that matches nothing leaves the document
                    // unchanged.
                    if (ads_tags_data.attr=="innerHTML") {

                        val elements = promotionDoc.select(ads_tags_data.id)

                        elements.html(ads_tags_data.data)
                    }else{

                        val elements = promotionDoc.select(ads_tags_data.id)

                        elements.attr(ads_tags_data.attr,ads_tags_data.data)
                    }


                }




                // The trailing separator makes relative src and href values resolve inside
                // app_custom. The history URL is null.
                findViewById<WebView>(R.id.webview_ads_close_ads_network).loadDataWithBaseURL(
                    "file://$destFile" + File.separator,
                    promotionDoc.outerHtml(),
                    "text/html",
                    "utf-8",
                    null
                )


            } catch (e: IOException) {
                // A missing or unreadable cached file lands here, and the WebView stays empty and
                // transparent.
                e.printStackTrace()
            }



        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }


    /**
     * The back key behaves like the close area: it broadcasts and finishes. Other keys go to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var handled = true

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent()
            intent.action = reciverName
            sendBroadcast(intent)
            this@CustomInterstitialShow.finish()

        } else handled = super.onKeyDown(keyCode, event)

        return handled
    }

    override fun onResume() {
        super.onResume()
        // Sticky immersive flags are set on every resume, so the system bars stay hidden after the
        // activity comes back to the foreground.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN

    }

}
