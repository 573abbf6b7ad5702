/*
 * Shows privacy policy HTML taken from app settings in a full-screen activity with a toolbar. It
 * opens the default Realm into the inherited realm field and asks selectFromMstAppSettings for the
 * value stored under key "0". The literal string "null" is treated as empty before the HTML is
 * loaded as text/html with no base URL.
 */
package com.elrotro.satussaverapp.advertise.act

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebView

import androidx.appcompat.widget.Toolbar

import com.elrotro.satussaverapp.R
import com.elrotro.satussaverapp.advertise.RootMainClass
import com.elrotro.satussaverapp.advertise.datastore.selectFromMstAppSettings

import io.realm.Realm

class PrivacyPolicyActivity : RootMainClass() {

    override fun onBackPressed() {
        super.onBackPressed()
    }

    @SuppressLint("LongLogTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_privacypolicy)

        val toolbar = findViewById<Toolbar>(R.id.toolBar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = " Privacy Policy"
        // The toolbar's up arrow finishes the activity, the same as the back key.
        toolbar.setNavigationOnClickListener(View.OnClickListener { finish() })

        // realm is set here, so it is available only after onCreate has run.
        realm = Realm.getDefaultInstance()
        val html =
            selectFromMstAppSettings(realm, "0").let { if (it == "null") "" else it }
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)

    }

}
