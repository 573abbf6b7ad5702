/*
 * Runs the app's home screen, which opens the feature screens, manages ads, rating and feedback
 * dialogs, a daily Play update check, and progress for a trimming job run by MyService. onCreate
 * binds the views, keeping several in companion fields, loads banner, native and exit ads, and
 * wires each tile to show a full-screen ad first, opening its screen only when that ad closes. The
 * nested MyMainReceiver reaches the screen only through those companion fields, so onCreate must
 * run before it gets a broadcast. onStart registers the receiver once. Cancel and onDestroy
 * unregister it, and setting the field back to null marks it as gone.
 */
package com.elrotro.satussaverapp.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat

import com.akexorcist.roundcornerprogressbar.indeterminate.IndeterminateRoundCornerProgressBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.elrotro.satussaverapp.PermissionUtils
import com.elrotro.satussaverapp.R
import com.elrotro.satussaverapp.advertise.RootMainClass
import com.elrotro.satussaverapp.advertise.prototype.CloseAds
import com.elrotro.satussaverapp.advertise.prototype.adsBuilder
import com.elrotro.satussaverapp.advertise.prototype.deleteRecord
import com.elrotro.satussaverapp.notification.NotificationHelper
import com.elrotro.satussaverapp.service.MyService

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.jvm.JvmField

/**
 * The companion object holds the state the nested receiver needs, such as views, the notification
 * helper and the activity. Each new instance replaces those references in onCreate.
 */
@Suppress("DEPRECATION", "SENSELESS_COMPARISON", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class MainActivity : RootMainClass() {
    lateinit var prefsEditor: SharedPreferences.Editor
    lateinit var prefs: SharedPreferences
    /**
     * Set by the rating bar listener and read when Rate Now is tapped. It is also the default
     * value when ratapp reads the stored rating.
     */
    var currentRating = 0f
    var videoPath: String? = null
    var foldName: String? = null
    /**
     * Fields from here to vTime are filled only when the launching intent carries flag11 == 1.
     */
    var trimmerTime = 0
    var videoTime: String? = null
    var total_vid_time = 0
    var vTime = 0
    /**
     * Assigned only inside inAppUpdateDialog, so onDestroy checks isInitialized before it
     * unregisters.
     */
    lateinit var listener: InstallStateUpdatedListener
    var appUpdateManager: AppUpdateManager? = null
    var sharedPreferences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    /**
     * Today's date as MM/dd/yyyy. It is compared with the "update" key in StoreData so the update
     * check runs at most once per calendar day.
     */
    var mCurrentDate: String = ""
    private var adContainerView: LinearLayout? = null
    private var nativeSetContent: LinearLayout? = null
    var ratbtn: ConstraintLayout? = null
    var width = 0
    var height = 0
    var privacy_policy: ImageView? = null
    var cancelService: ImageView? = null
    var svControl: ScrollView? = null
    var myIntent: Intent? = null
    var trimFlag = 0
    var whatsapp: ConstraintLayout? = null
    var creation: ConstraintLayout? = null
    /**
     * A null value means no receiver is registered. onStart, the cancel button and onDestroy all
     * rely on this.
     */
    var myMainReceiver: MyMainReceiver? = null

    private var nativeads_exit : LinearLayout? = null
    /**
     * Only styles the shared dialog made in onCreate, so it must run after onCreate. backclick
     * calls it on every back press and then shows the dialog.
     */
    private fun ExitDialog() {

        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        val wm =
            getSystemService(WINDOW_SERVICE) as WindowManager
        val display: Display = wm.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // Fills the whole screen, matching the fullscreen flags above.
        dialog!!.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        // The dialog can be closed only with its Yes or No buttons.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(false)
    }



    /**
     * Builds a new dialog on each call, so repeated calls never share view state.
     */
    private fun RateUsDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (dialog.window != null) {
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.rateus_dialog)
        val tv_RateNow = dialog.findViewById<TextView>(R.id.ratenow)
        val tv_LaterNow = dialog.findViewById<TextView>(R.id.maybelater)
        val ratingBar = dialog.findViewById<RatingBar>(R.id.ratingBar)
        // Each change replaces currentRating, so Rate Now acts on the most recent value.
        ratingBar.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            Toast.makeText(
                activity,
                "Rating changed, current rating " + ratingBar.rating,
                Toast.LENGTH_SHORT
            ).show()
            currentRating = ratingBar.rating
        }
        tv_RateNow.setOnClickListener {
            // A rating of 4.5 or lower, for example 3.0, opens the suggestion dialog and saves
            // nothing. Only a higher value, such as 5.0, is stored and leads to the review flow.
            if (currentRating <= 4.5) {
                SuggestionDialog()
                dialog.dismiss()
            } else {
                // Stored under "aFloat". ratapp and showRateApp compare this value with exactly
                // 5.0f to decide whether the app is already rated.
                prefsEditor.putFloat("aFloat", currentRating)
                prefsEditor.commit()
                showRateApp()
                dialog.dismiss()
            }
        }
        tv_LaterNow.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun SuggestionDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (dialog.window != null) {
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.suggestion_dialog)
        val tv_cancel = dialog.findViewById<TextView>(R.id.cancel)
        val tv_submit = dialog.findViewById<TextView>(R.id.submit)
        // ACTION_SENDTO with a mailto URI matches only apps that handle email. If none exists, the
        // catch shows a toast. The dialog closes either way.
        tv_submit.setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:support@mail.example")
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback/Support")
                startActivity(Intent.createChooser(intent, "Send feedback"))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    this@MainActivity,
                    "There are no email client installed on your device.",
                    Toast.LENGTH_SHORT
                ).show()
            }
            dialog.dismiss()
        }
        tv_cancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }




    /**
     * Both the update info lookup and the install state run asynchronously through Play Core. This
     * method only starts them and then stores the date right away.
     */
    private fun inAppUpdateDialog() {
        appUpdateManager = AppUpdateManagerFactory.create(this)
        // A flexible update starts only when one is available and the flexible type is allowed.
        // Otherwise it only writes a log entry.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                Log.e("0000 if ", " Update ")
                try {
                    appUpdateManager?.startUpdateFlowForResult(
                        appUpdateInfo, AppUpdateType.FLEXIBLE, this@MainActivity, MY_REQUEST_CODE
                    )
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            } else {
                Log.e("0000 else ", " Update ")
            }
        }
        // When a download finishes, the install waits until the user taps RESTART on the snackbar.
        listener = InstallStateUpdatedListener { installState: InstallState ->
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate()
            }
        }
        appUpdateManager?.registerListener(listener)
        // The date is saved when the check starts, whatever its result. A check that fails is
        // therefore not tried again until the next day.
        editor?.putString("update", mCurrentDate)
        editor?.putInt("updateVer", 3)
        editor?.commit()
    }

    val MY_REQUEST_CODE = 111

    /**
     * Builds the folder path inside the public Pictures directory. mkdirs also creates any missing
     * parent folders, and nothing happens if the folder already exists.
     */
    private fun makedirectory() {
        val mediaStorageDir = File(
            Environment.getExternalStorageDirectory().toString() + File.separator +
                    Environment.DIRECTORY_PICTURES + File.separator + "WhatsAppStatus"
        )
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs()
        }
    }

    /**
     * The single exit dialog, inflated from custom_dialog in onCreate. It also holds the exit
     * native ad container, so it is reused rather than rebuilt.
     */
    var dialog: Dialog? = null

    private fun popupSnackbarForCompleteUpdate() {

        // LENGTH_INDEFINITE keeps the snackbar shown until the user acts. completeUpdate then
        // restarts the app to install the download.
        val snackbar =
            Snackbar.make(
                findViewById(R.id.mainLayout),
                "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE
            )
        snackbar.setAction("RESTART") { view: View? -> appUpdateManager!!.completeUpdate() }
        snackbar.setActionTextColor(Color.WHITE)
        snackbar.show()
    }

    fun ratapp() {
        // If nothing was stored yet, the default is currentRating, which is 0 before any rating.
        // That leads to the dialog.
        if (prefs.getFloat("aFloat", currentRating) == 5.0f) {
            Toast.makeText(activity, "Already Rated", Toast.LENGTH_LONG).show()
        } else {
            RateUsDialog()
        }
    }


    /**
     * The review info request runs asynchronously. Once the review flow completes, for any
     * outcome, the store page opens in a viewer.
     */
    fun showRateApp() {
        reviewManager = ReviewManagerFactory.create(this@MainActivity)
        val request = reviewManager!!.requestReviewFlow()
        request.addOnCompleteListener {
            if (it.isSuccessful) {
                val reviewInfo = it.result
                val flow = reviewManager!!.launchReviewFlow(this@MainActivity, reviewInfo)
                flow.addOnCompleteListener {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.elrotro.satussaverapp")
                        )
                    )
                }
            } else {
                // If the request fails, this falls back to the same check as ratapp. After a
                // stored 5.0 it shows "Already Rated"; otherwise it opens the rating dialog again.
                if (prefs.getFloat("aFloat", currentRating) == 5.0f) {
                    Toast.makeText(activity, "Already Rated", Toast.LENGTH_LONG).show()
                } else {
                    RateUsDialog()
                }
            }
        }
    }


    var reviewManager: ReviewManager? = null
    /**
     * The full-screen ad must close before the exit dialog appears. The next full-screen ad is
     * then preloaded. The Yes and No listeners are attached again on every press of the same
     * dialog.
     */
    fun backclick() {
        ExitDialog()
        showAds(object : CloseAds {
            override fun onCloseAds() {
                dialog!!.show()
                loadingAds(adsBuilder(activity!!, "Full_Screen"), "Full_Screen")

            }

        })
        val yes = dialog!!.findViewById<Button>(R.id.yes)
        val no = dialog!!.findViewById<Button>(R.id.no)
        yes.setOnClickListener {
            dialog!!.dismiss()
            // finishAffinity closes this activity and every activity below it in the task that
            // shares its affinity.
            finishAffinity()
        }
        no.setOnClickListener { dialog!!.dismiss() }
    }

    /**
     * Opens settings only after the full-screen ad closes, then preloads the next ad.
     */
    fun menuClick(view: View?) {
        showAds(object : CloseAds {
            override fun onCloseAds() {
                val intent = Intent(this@MainActivity, SettingActivity::class.java)
                startActivity(intent)
                loadingAds(adsBuilder(activity!!, "Full_Screen"), "Full_Screen")

            }
        })
    }

    /**
     * These are static so MyMainReceiver, a nested class with no reference to an outer instance,
     * can update the screen and the notification.
     */
    companion object {
        var trimmer: ConstraintLayout? = null
        var whatsappBusiness: ConstraintLayout? = null
        var progress: ConstraintLayout? = null
        @JvmField
        var activity: Activity? = null
        var mNotificationHelper: NotificationHelper? = null
        @JvmField
        var notification: NotificationCompat.Builder? = null
        /**
         * Passed to requestPermission and matched again in onRequestPermissionsResult.
         */
        private const val PERMISSION_REQUEST_CODE = 200
        @JvmField
        var notifyEstimateTime: Long = 0
        var totalVidCount: AppCompatTextView? = null
        var trimProgressBar: IndeterminateRoundCornerProgressBar? = null
        @JvmField
        var isRunning = false
        const val NOTIFICATION_ID = 1
        const val ACTION_CLEAR_NOTIFICATION = "com.elrotro.satussaverapp.ACTION_CLEAR_NOTIFICATION"
    }

    /**
     * Back shows the exit confirmation instead of closing the screen at once.
     */
    override fun onBackPressed() {
        backclick()
    }

    @SuppressLint("LongLogTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fullscreen flags are set before setContentView, so the layout starts without the status
        // bar.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_main1)
        // Assigned first, because the ad builders, the receiver and the prefs lookup all read the
        // static activity.
        activity = this@MainActivity
        trimmer = findViewById(R.id.trimmer)
        whatsapp = findViewById(R.id.whatsapp)
        whatsappBusiness = findViewById(R.id.whatsappBusiness)
        creation = findViewById(R.id.myCreation)
        progress = findViewById(R.id.progress)
        cancelService = findViewById(R.id.cancelService)
        privacy_policy = findViewById(R.id.privacy_policy)
        totalVidCount = findViewById(R.id.totalVidCount)
        trimProgressBar = findViewById(R.id.trim_pro111)
        ratbtn = findViewById(R.id.ratbtn)
        svControl = findViewById<ScrollView>(R.id.svControl)

        // get display height & width
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        height = displayMetrics.heightPixels
        width = displayMetrics.widthPixels


        // check for a Play Store update once a day
        val c = Calendar.getInstance().time
        val df = SimpleDateFormat("MM/dd/yyyy")
        mCurrentDate = df.format(c)
        sharedPreferences = getSharedPreferences("StoreData", Context.MODE_PRIVATE)
        editor = sharedPreferences?.edit()
        // On first launch the stored value defaults to "", which never equals a formatted date, so
        // the check runs.
        if (mCurrentDate != sharedPreferences?.getString("update", "")) {
            inAppUpdateDialog()
        }
        // Created before any ads load, because the exit native ad is placed inside this dialog.
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.custom_dialog)

        adContainerView = findViewById(R.id.ad_view_container)
        nativeads_exit = dialog!!.findViewById<View>(R.id.nativeads_exit) as LinearLayout
        nativeSetContent = findViewById(R.id.nativeSetContent)

        // load ads
        loadingNativeAds(nativeads_exit!!, true, "Exit_Native")
        deleteRecord("Home_Banner")
        loadingBannerAds(adContainerView!!, false,adsBuilder(this@MainActivity, "Home_Banner"))
        loadingNativeAds(nativeSetContent!!, false, "Home_Native")


        // get Permission and Others
        val utils = PermissionUtils()
        if (!utils.per_check(this)) {
            utils.requestPermission(this, PERMISSION_REQUEST_CODE)
        } else {
            makedirectory()
        }
        makedirectory()


        //  Onclick - Full Screen Ads
        trimmer?.setOnClickListener {
            // Each tile disables itself until onResume. This stops a second tap from stacking ads
            // or screens while an ad is showing.
            it.isEnabled = false
            showAds(object : CloseAds {
                override fun onCloseAds() {
                    val intent = Intent(applicationContext, WhatsAppTrimmerActivity::class.java)
                    startActivity(intent)
                    loadingAds(adsBuilder(activity!!, "Full_Screen"), "Full_Screen")

                }
            })
        }


        // Onclick - Full Screen Ads
        creation?.setOnClickListener {
            it.isEnabled = false
            showAds(object : CloseAds {
                override fun onCloseAds() {
                    val intent = Intent(applicationContext, MySaveTrimVideo::class.java)
                    startActivity(intent)
                    loadingAds(adsBuilder(activity!!, "Full_Screen"), "Full_Screen")

                }
            })
        }

        whatsapp?.setOnClickListener {
            it.isEnabled = false

            showAds(object : CloseAds {
                override fun onCloseAds() {
                    val intent = Intent(applicationContext, WhatsAppStatusActivity::class.java)
                    // The "chechwtsapp" extra tells the shared status screen which of the two
                    // variants to show.
                    intent.putExtra("chechwtsapp", "whatsapp")
                    startActivity(intent)
                    loadingAds(adsBuilder(activity!!, "Full_Screen"), "Full_Screen")

                }
            })

        }
        // Onclick - Full Screen Ads
        whatsappBusiness?.setOnClickListener {
            it.isEnabled = false
            showAds(object : CloseAds {
                override fun onCloseAds() {
                    val intent = Intent(applicationContext, WhatsAppStatusActivity::class.java)
                    intent.putExtra("chechwtsapp", "whatsappBusiness")
                    startActivity(intent)
                    loadingAds(adsBuilder(activity!!, "Full_Screen"), "Full_Screen")

                }
            })
        }

        // Rating data is kept in the "PREFS_NAME" file, which is separate from StoreData used for
        // the update date.
        prefs =
            activity!!.getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE)
        prefsEditor = prefs.edit()
        ratbtn?.setOnClickListener {
            it.isEnabled = false
            showAds(object : CloseAds {
                override fun onCloseAds() {
                    ratapp()
                    loadingAds(adsBuilder(activity!!, "Full_Screen"), "Full_Screen")

                }
            })
        }
//  Get Data by Intent
        trimFlag = intent.getIntExtra("flag11", 0)
        // Set when this screen is launched again to show trimming progress. videoTime must be a
        // numeric string, otherwise toInt throws. For example, "90000" gives total_vid_time 90000,
        // vTime 90 and notifyEstimateTime 900.
        if (trimFlag == 1) {
            trimFlag = 0
            videoPath = intent.getStringExtra("videoPath")
            foldName = intent.getStringExtra("foldname")
            trimmerTime = intent.getIntExtra("trimmerTime", 0)
            videoTime = intent.getStringExtra("videoTime")
            total_vid_time = videoTime!!.toInt()
            vTime = videoTime!!.toInt() / 1000
            // Hides the trimmer tile and shows the progress panel until ACTION_UPLOADED,
            // ACTION_CLEAR_NOTIFICATION or cancel turns them back.
            trimmer?.visibility = View.INVISIBLE
            progress?.visibility = View.VISIBLE
            notifyEstimateTime = videoTime!!.toLong() / 100
            // The receiver's progress branch needs this helper. If it is not set, its !! throws
            // inside the try, and the notification is skipped.
            mNotificationHelper = NotificationHelper(this)
        }

// Cancel the Service
        cancelService?.setOnClickListener(View.OnClickListener {
            // After unregistering, the field is set to null so onDestroy does not unregister again
            // and a later onStart registers a fresh receiver.
            isRunning = false
            trimmer?.visibility = View.VISIBLE
            progress?.visibility = View.INVISIBLE
            MyService.pros_count = MyService.videoPositions.size
            unregisterReceiver(myMainReceiver)
            myMainReceiver = null
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            backclick()
        }
        return super.onOptionsItemSelected(item)
    }

    // Code For Getting Permission
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the first result is checked. A denial closes the screen, and an empty result,
            // as from a cancelled request, changes nothing.
            PERMISSION_REQUEST_CODE -> if (grantResults.size > 0) {
                val writeStoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (!writeStoragePermission) {
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Turns the tiles back on after they were disabled on tap. The !! calls require that
        // onCreate found every one of these views.
        trimmer!!.isEnabled = true
        whatsapp!!.isEnabled = true
        creation!!.isEnabled = true
        ratbtn!!.isEnabled = true
        whatsappBusiness!!.isEnabled = true
    }

    override fun onStart() {
        // This screen keeps one registered receiver, also while stopped, so the progress goes on
        // updating; cancel and onDestroy unregister it.
        if (myMainReceiver == null) {
            myMainReceiver = MyMainReceiver()
            val intentToReceiveFilter = IntentFilter()
            intentToReceiveFilter.addAction("UPDATE_CNT")
            // ACTION_UPLOADED and ACTION_CLEAR_NOTIFICATION come addressed to this receiver class.
            intentToReceiveFilter.addAction(MyService.str_receiver)
            registerReceiver(myMainReceiver, intentToReceiveFilter)
        }
        super.onStart()
    }

    override fun onDestroy() {
        // Unregisters only if the receiver is still registered, that is, if cancel has not already
        // done so.
        myMainReceiver?.let { unregisterReceiver(it) }
        // The listener exists only if the daily check ran in this instance.
        if (::listener.isInitialized) appUpdateManager?.unregisterListener(listener)
        super.onDestroy()
    }
    /**
     * Handles three actions. Each one reaches the screen and the notification only through the
     * companion fields.
     */
    class MyMainReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "UPDATE_CNT" -> {
                    val sendingProgress = intent.getIntExtra("KEY_INT_FROM_SERVICE", 0)
                    val scs = intent.getIntExtra("scs", 0)
                    val mns = intent.getIntExtra("mns", 0)
                    // Minutes are omitted when zero. For example, scs 45 with mns 0 shows
                    // "Estimated Time - 45 sec", and with mns 2 it shows "Estimated Time - 2 min
                    // 45 sec".
                    if (mns == 0) {
                        totalVidCount!!.text = "Estimated Time - " + scs + " sec"
                    } else {
                        totalVidCount!!.text =
                            "Estimated Time - " + mns + " min " + scs + " sec"
                    }

                    try {
                        val mainIntent = Intent(activity, MainActivity::class.java)
                        val pendingNotificationIntent =
                            PendingIntent.getActivity(activity, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        // Reposts under NOTIFICATION_ID, so each progress broadcast updates one
                        // notification instead of adding another.
                        notification = mNotificationHelper!!.getNotification(
                            activity!!.getString(R.string.uploading),
                            activity!!.getString(R.string.in_progress),
                            sendingProgress
                        )

                        mNotificationHelper!!.notify(
                            NOTIFICATION_ID,
                            notification
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                "com.elrotro.satussaverapp.ACTION_UPLOADED" -> {
                    val creationsIntent = Intent(activity, MySaveTrimVideo::class.java)
                    val pendingIntent = PendingIntent.getActivity(
                        activity, 0, creationsIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    trimmer!!.visibility = View.VISIBLE
                    progress!!.visibility = View.INVISIBLE
                    // All of this helper's notifications are cancelled before a fresh helper posts
                    // the result under the same NOTIFICATION_ID.
                    NotificationHelper.manager.cancelAll()
                    mNotificationHelper = NotificationHelper(activity)
                    notification =
                        mNotificationHelper!!.getNotification(
                            activity!!.getString(R.string.message_upload_success),
                            activity!!.getString(R.string.file_upload_successful),
                            pendingIntent
                        )
                    mNotificationHelper!!.notify(NOTIFICATION_ID, notification)

                }
                // The job has stopped: the tiles are restored the same way, and a stop
                // notification is posted that opens this screen when tapped.
                ACTION_CLEAR_NOTIFICATION -> {
                    val mainIntent = Intent(activity, MainActivity::class.java)
                    val pendingIntent = PendingIntent.getActivity(
                        activity,
                        0,
                        mainIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    trimmer!!.visibility = View.VISIBLE
                    progress!!.visibility = View.INVISIBLE
                    NotificationHelper.manager.cancelAll()
                    mNotificationHelper = NotificationHelper(activity)
                    notification = mNotificationHelper!!.getNotification(
                        activity!!.getString(R.string.stop_spliting),
                        activity!!.getString(R.string.stop_spliting),
                        pendingIntent
                    )
                    mNotificationHelper!!.notify(NOTIFICATION_ID, notification)
                }
            }
        }
    }
}
