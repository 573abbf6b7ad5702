/*
 * Settings screen that lets the user flip the light/dark theme switch, share the app, open the
 * privacy policy and rate the app. Rating goes through ratapp, which checks the "aFloat" value,
 * and then RateUsDialog. That dialog sends ratings above 4.5 to the Play in-app review via
 * showRateApp and lower ones to SuggestionDialog's email chooser. The value picked on the bar
 * lives in currentRating across dialogs and is saved only when a high rating is confirmed. The
 * toolbar's up arrow goes through showAds before finishing, while the system back button finishes
 * at once.
 */
package com.elrotro.satussaverapp.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RatingBar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.elrotro.satussaverapp.R
import com.elrotro.satussaverapp.advertise.RootMainClass
import com.elrotro.satussaverapp.advertise.act.PrivacyPolicyActivity
import com.elrotro.satussaverapp.advertise.prototype.CloseAds
import com.elrotro.satussaverapp.advertise.prototype.adsBuilder

class SettingActivity : RootMainClass()  {
    var shareApp: ConstraintLayout? = null
    var privacypolicy: ConstraintLayout? = null
    var  ratting: ConstraintLayout? = null
    var reviewManager: ReviewManager? = null
    /**
     * Set to this in onCreate; the share and rating code reaches the activity through it with !!,
     * so those paths only work after onCreate has run.
     */
    var activity: Activity? = null
    /**
     * Both prefs and editor are assigned in onCreate, and the one editor is reused for every
     * rating save.
     */
    lateinit var prefs: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    /**
     * Last value reported by the dialog's rating bar; it is also the default when "aFloat" is
     * read, so with nothing saved the rated check compares this in-memory value against 5f.
     */
    var currentRating: Float = 0f

    /**
     * Back finishes directly, without the interstitial that the toolbar up arrow shows.
     */
    override fun onBackPressed() {
        finish()
    }


    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        activity = this
        shareApp = findViewById(R.id.shareApp)
        privacypolicy = findViewById(R.id.privacypolicy)
        ratting = findViewById(R.id.ratting)

        val toolbar = findViewById<Toolbar>(R.id.toolBar)
        setSupportActionBar(toolbar)
        // The !! relies on setSupportActionBar just above having installed the toolbar as the
        // action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle("Settings")
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            // finish runs only after the ad reports it closed; loadingAds then requests the next
            // ad under the same "Full_Screen" name.
            showAds(object : CloseAds {
                override fun onCloseAds() {
                    finish()
                    loadingAds(
                        adsBuilder(
                            context = this@SettingActivity,
                            name = "Full_Screen",
                        ),
                        "Full_Screen"
                    )
                }

            })
        })

        // The same "PREFS_NAME" file holds the "aFloat" rating
        // that ratapp and showRateApp read.
        prefs = activity!!.getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE)
        editor = prefs.edit()


        // A stored "LIGHT" or "DARK" choice wins; any other value from isNightMode leaves the
        // switch matching the night bits of the system uiMode.
        findViewById<Switch>(R.id.switchbtn).isChecked = when (isNightMode()) {
            "LIGHT" -> false
            "DARK" -> true
            else -> resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK).let {
                it == Configuration.UI_MODE_NIGHT_YES
            }
        }

        // The choice is stored first, and applyTheme gets the value read back through isNightMode
        // rather than the switch state itself.
        findViewById<Switch>(R.id.switchbtn).setOnCheckedChangeListener { button, isNight ->
            val themePref = if (isNight) "DARK" else "LIGHT"
            setNightMode(themePref)

            applyTheme(isNightMode())

        }
        shareApp?.setOnClickListener { Shareapp() }

        privacypolicy?.setOnClickListener { privacypolicyfun() }
        ratting?.setOnClickListener { ratapp() }

    }

    fun ratting(context : Context) {
       ratapp()
    }

    private fun ratapp() {

        // Only an exact stored 5f counts as already rated. With nothing stored, the default is the
        // in-memory currentRating, which starts at 0.
        val value = prefs.getFloat("aFloat", currentRating)
        if (value == 5f) {
            Toast.makeText(activity,"Already Rated",Toast.LENGTH_LONG).show()
        }else{
            RateUsDialog()
        }

    }

    private fun privacypolicyfun() {
        startActivity(Intent(this, PrivacyPolicyActivity::class.java))
    }


    /**
     * Builds a new full-screen, non-cancellable dialog on each call; only its two buttons dismiss
     * it.
     */
    private fun RateUsDialog() {
        var dialog: Dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.getWindow()?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.rateus_dialog)

        val ratenow: TextView = dialog.findViewById(R.id.ratenow)
        val maybelater: TextView = dialog.findViewById(R.id.maybelater)
        val ratingBar: RatingBar = dialog.findViewById(R.id.ratingBar)

        ratingBar.setOnRatingBarChangeListener(object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(bar: RatingBar?, rating: Float, fromUser: Boolean) {
                Toast.makeText(activity, "Rating changed, current rating " + bar?.getRating(), Toast.LENGTH_SHORT).show()
                // currentRating lives on the activity, not the dialog, so reopening the dialog keeps
                // the last rating. It throws if the listener ever gets a null bar.
                currentRating = bar?.getRating()!!
            }

        })


        ratenow.setOnClickListener() {

            // Low ratings are routed to the feedback dialog instead of the store review
            if (currentRating <= 4.5) {
                SuggestionDialog()
                dialog.dismiss()
            }else {
                // Example: a bar set to 5 passes the 4.5 cut and is saved as 5f, so later ratapp
                // calls show "Already Rated"; a 4.5 is never saved, so the dialog can open again.
                editor.putFloat("aFloat", currentRating)
                // commit writes synchronously, so the saved rating is in place before the review
                // request starts.
                editor.commit()

                showRateApp()
                dialog.dismiss()
            }

        }


        maybelater.setOnClickListener() {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Requests a review ticket from the Play review manager; on success it launches the in-app
     * flow, and when that flow completes it also opens the store listing. If the request fails, it
     * repeats the same rated check as ratapp.
     */
    fun showRateApp() {
        reviewManager = ReviewManagerFactory.create(this)
        val request = reviewManager!!.requestReviewFlow()
        request.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                val reviewInfo = request.result
                val flow = reviewManager!!.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener { flow_result ->
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.elrotro.satussaverapp")))
                }
            } else {
                val value = prefs.getFloat("aFloat", currentRating)
                if (value == 5f) {
                    Toast.makeText(activity,"Already Rated",Toast.LENGTH_LONG).show()
                }else{
                    RateUsDialog()
                }
            }
        }
    }

    /**
     * Full-screen, non-cancellable feedback dialog; cancel just closes it.
     */
    private fun SuggestionDialog() {
        var dialog: Dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.getWindow()?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.suggestion_dialog)

        val cancel: TextView = dialog.findViewById(R.id.cancel)
        val submit: TextView = dialog.findViewById(R.id.submit)

        submit.setOnClickListener() {
            // The catch covers the case where no activity can take the intent, and the dialog is
            // dismissed either way.
            try {
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:support@mail.example")
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback/Support")
                startActivity(Intent.createChooser(intent, "Send feedback"))

            }catch (exception : ActivityNotFoundException ) {
                Toast.makeText(this, "There are no email client installed on your device.", Toast.LENGTH_SHORT).show()
            }
            dialog.dismiss()
        }

        cancel.setOnClickListener() {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Sends the app name as the subject and a text body for the system share chooser.
     */
    private fun Shareapp() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity!!.getString(R.string.app_name))
        // trimIndent drops the blank first and last lines and the five-space indent, so the body
        // is the share message, a newline, then the store link built from this package name.
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            activity!!.getString(R.string.share_app_message) + ("\n     \n     " + "https://play.google.com/store/apps/details?id=" + activity!!.packageName + "\n     ").trimIndent()

        )
        shareIntent.type = "text/plain"
        activity!!.startActivity(Intent.createChooser(shareIntent, "Share"))
    }


}
