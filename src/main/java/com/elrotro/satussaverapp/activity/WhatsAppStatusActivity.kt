/*
 * Collects the status images and videos of WhatsApp or WhatsApp Business and shows them in a
 * three-tab pager. onCreate reads the "chechwtsapp" extra and picks one of two paths. On Android
 * 11 it uses a document-tree grant: an existing persisted grant is reused, or a dialog leads to
 * the folder picker, and the result launcher stores the grant and reads the folder into uriListimg
 * and uriListvid as URI strings. On every other version it scans the Statuses folder directly into
 * imageList and videoList. The SAF helpers reach the context through the companion's activity
 * reference, so onCreate must set it before they run.
 */
package com.elrotro.satussaverapp.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.UriPermission
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.documentfile.provider.DocumentFile
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.elrotro.satussaverapp.R
import com.elrotro.satussaverapp.Utils
import com.elrotro.satussaverapp.adpter.WhatsappStatusFragAdapter
import com.elrotro.satussaverapp.advertise.RootMainClass
import com.elrotro.satussaverapp.advertise.prototype.CloseAds
import com.elrotro.satussaverapp.advertise.prototype.adsBuilder
import com.elrotro.satussaverapp.model.Details
import java.io.File

class WhatsAppStatusActivity : RootMainClass() {
    var viewpager: ViewPager? = null
    /**
     * Filled only by the File-based scans, which replace both lists with new ones on each call.
     */
    var imageList: ArrayList<Details>? = null
    var videoList: ArrayList<Details>? = null
    private var adContainerView: LinearLayout? = null
    var tablayout: TabLayout? = null
    var perDialog: Dialog? = null
    var continuesbtn: AppCompatTextView? = null
    var cancelbtn: AppCompatTextView? = null
    /**
     * Screen size in pixels, read from the display metrics in onCreate.
     */
    var width = 0
    @JvmField
    var height = 0

    companion object {
        /**
         * Static reference to the most recently created instance; the SAF helpers and both
         * launchers dereference it with !!, so they depend on onCreate having assigned it.
         */
        var activity: Activity? = null
    }

    /**
     * With the tab order set in onCreate, a press on VIDEOS (1) or SAVE (2) first returns to
     * PHOTOS (0), and only a press while already on PHOTOS leaves through onBackPressed.
     */
    fun backpress() {
        if (viewpager!!.currentItem != 0) {
            viewpager!!.currentItem = 0
        } else {
            onBackPressed()
        }
    }

    /**
     * Starts from fresh empty lists, so results from an earlier scan are dropped rather than
     * merged.
     */
    fun getimageFromSdcard() {
        imageList = ArrayList()
        videoList = ArrayList()

        // Determine the base folder, prioritizing the Android/media path if it exists
        val baseFolder = when {
            File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/").exists() -> "Android/media/com.whatsapp/WhatsApp/"
            File(Environment.getExternalStorageDirectory(), "WhatsApp/").exists() -> "WhatsApp/"
            else -> ""
        }

        // With the first branch taken this resolves to
        // <storage>/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/.
        val fullFolderPath = File(Environment.getExternalStorageDirectory(), "$baseFolder" + "Media/.Statuses/")

        if (fullFolderPath.isDirectory) {
            for (mediaFile in fullFolderPath.listFiles()) {
                val filePath = mediaFile.absolutePath
                // Matching is by exact lowercase suffix, so any other file in the folder,
                // including upper-case extensions such as ".JPG", goes into neither list.
                when {
                    filePath.endsWith(".png") || filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") -> {
                        imageList?.add(Details().apply {
                            title = mediaFile.name
                            filepath = mediaFile.absolutePath
                        })
                    }
                    filePath.endsWith(".3gp") || filePath.endsWith(".mp4") -> {
                        videoList?.add(Details().apply {
                            title = mediaFile.name
                            filepath = mediaFile.absolutePath
                        })
                    }
                }
            }
        }
    }

    /**
     * Same scan as getimageFromSdcard, with the WhatsApp Business folder names; it also replaces
     * imageList and videoList.
     */
    fun getimageFromSdcardBusiness() {
        imageList = ArrayList()
        videoList = ArrayList()

        // Determine the base folder, prioritizing the Android/media path if it exists
        val baseFolder = when {
            File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp.w4b/WhatsApp Business/").exists() -> "Android/media/com.whatsapp.w4b/WhatsApp Business/"
            File(Environment.getExternalStorageDirectory(), "WhatsApp Business/").exists() -> "WhatsApp Business/"
            else -> ""
        }

        val fullFolderPath = File(Environment.getExternalStorageDirectory(), "$baseFolder" + "Media/.Statuses/")

        if (fullFolderPath.isDirectory) {
            for (mediaFile in fullFolderPath.listFiles()) {
                val filePath = mediaFile.absolutePath
                when {
                    filePath.endsWith(".png") || filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") -> {
                        imageList?.add(Details().apply {
                            title = mediaFile.name
                            filepath = mediaFile.absolutePath
                        })
                    }
                    filePath.endsWith(".3gp") || filePath.endsWith(".mp4") -> {
                        videoList?.add(Details().apply {
                            title = mediaFile.name
                            filepath = mediaFile.absolutePath
                        })
                    }
                }
            }
        }
    }

    public override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        // A later screen may already have put itself here.
        if (activity === this) activity = null
        super.onDestroy()
    }

    @SuppressLint("LongLogTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen flags are set before setContentView so the layout is inflated without the
        // status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_whatsappstatus)
        // Must come before the Android 11 helpers below, since they read the context through this
        // static field.
        activity = this

        adContainerView = findViewById(R.id.ad_view_container)
        loadingBannerAds(adContainerView!!, false, adsBuilder(this, "Inside_Banner"));

        viewpager = findViewById(R.id.viewpager)
        tablayout = findViewById(R.id.tablayout)
        // Tab positions 0, 1 and 2 are the page indices that backpress and the tab listener rely
        // on; permisiontrue passes the resulting count of 3 to the adapter.
        tablayout?.addTab(tablayout!!.newTab().setText("PHOTOS"))
        tablayout?.addTab(tablayout!!.newTab().setText("VIDEOS"))
        tablayout?.addTab(tablayout!!.newTab().setText("SAVE"))
        //////////////////////////////////////////////////////// Toolbar///////////////////////////////////////////////
        val toolBar = findViewById<Toolbar>(R.id.toolBar)
        setSupportActionBar(toolBar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Navigation is deferred until the shown ad is closed; the callback then goes back and
        // loads the next full-screen ad.
        toolBar?.setNavigationOnClickListener { v: View? ->

            showAds(object : CloseAds{
                override fun onCloseAds() {
                    backpress();
                    loadingAds(adsBuilder(this@WhatsAppStatusActivity, "Full_Screen"),"Full_Screen");
                }
            })
        }
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        height = metrics.heightPixels
        width = metrics.widthPixels
        // The permission dialog is built here because the Android 11 helpers show it and look up
        // its buttons.
        perDialog = Dialog(this)
        perDialog!!.setContentView(R.layout.permision_dialog)
        // Any other or missing extra value loads nothing, and the toolbar title is left as it is.
        when (intent.getStringExtra("chechwtsapp")) {
            "whatsapp" -> {

                supportActionBar!!.title = "WhatsApp Status"
                // Only API 30 exactly takes the document-tree path; API 29 and 31 and later use
                // the direct File scan.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                    getimageFromSdcardFoldPer()
                } else {
                    getimageFromSdcard() }
            }

            "whatsappBusiness" -> {
                supportActionBar!!.title = "WhatsApp Business Status"
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                    getimageFromSdcardFoldPerBusiness()
                } else {
                    getimageFromSdcardBusiness() }
            }
        }
        // Runs right after loading starts; on the dialog path the URI lists are filled later by
        // the launcher callback, after the adapter already exists.
        permisiontrue()
    }
    private fun getimageFromSdcardFoldPer() {

        // Copies the grants this app has persisted, so an earlier picker choice can be reused
        // without asking again.
        val persistedGrants: ArrayList<UriPermission?> = ArrayList<UriPermission?>(activity!!.contentResolver.persistedUriPermissions)
        val sm = activity!!.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val pickerIntent: Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pickerIntent= sm.primaryStorageVolume.createOpenDocumentTreeIntent()
        } else {
            TODO("VERSION.SDK_INT < Q")
        }
        val folderToContentProviderPathSegment = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"
        // Start the folder picker at the Statuses folder
        val startDirString = "${pickerIntent.getParcelableExtra<Uri?>(DocumentsContract.EXTRA_INITIAL_URI)}"
            .replace("/root/", "/document/") + "%3A" + folderToContentProviderPathSegment.replace("/", "%2F")

        val startDir = Uri.parse(startDirString)

        pickerIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, startDir)

        // A persisted tree URI matches when "/tree/" replaced by "/document/" gives exactly
        // startDir; a match with only read or only write access is skipped and the dialog is
        // shown.
        for (grant in persistedGrants) {
            val grantUri = grant!!.uri

            // Reuse an existing read/write grant for this folder
            if (grantUri.toString().replace("/tree/", "/document/") == startDir.toString() ) {
                if (grant.isReadPermission && grant.isWritePermission) {
                    readSDK30(grantUri)
                    // Returning here skips the dialog entirely, so the lists are filled before
                    // permisiontrue builds the pager.
                    return
                }
            }
        }
        // Listeners are set on each call; Continue opens the picker at the Statuses folder, while
        // Cancel closes the dialog and finishes the activity.
        perDialog?.show()
        continuesbtn = perDialog?.findViewById(R.id.continuesbtn)
        cancelbtn = perDialog?.findViewById(R.id.cancelbtn)
        continuesbtn?.setOnClickListener(View.OnClickListener {
            perDialog?.cancel()
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                resultLauncher.launch(pickerIntent)
            }
        })
        cancelbtn?.setOnClickListener(View.OnClickListener {
            perDialog?.cancel()
            finish()
        })

    }
    /**
     * Filled by readSDK30 and readSDK30Business with content URI strings, while the File-based scan fills
     * imageList and videoList instead. Both SAF readers append to these same lists.
     */
    val uriListimg: ArrayList<String> =
        ArrayList<String>()
    val uriListvid: ArrayList<String> =
        ArrayList<String>()

    /**
     * Returns the URIs of the folder's direct children whose names are non-null; subfolders are
     * not descended into, and a non-directory gives an empty list.
     */
    fun listFiles(folder: DocumentFile): List<Uri> {
        val docUris: MutableList<Uri> = ArrayList()
        if (folder.isDirectory) {
            for (doc in folder.listFiles()) {
                val docUri = if (doc.getName() != null) doc.uri else null
                if (docUri != null) {
                    docUris.add(docUri)
                }
            }
        }
        return docUris
    }



    /**
     * Same flow as getimageFromSdcardFoldPer for the WhatsApp Business folder, ending in
     * readSDK30Business and resultLauncherBusiness.
     */
    private fun getimageFromSdcardFoldPerBusiness() {

        val persistedGrants: ArrayList<UriPermission?> = ArrayList<UriPermission?>(activity!!.contentResolver.persistedUriPermissions)
        val sm = activity!!.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val pickerIntent: Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pickerIntent= sm.primaryStorageVolume.createOpenDocumentTreeIntent()
        } else {
            TODO("VERSION.SDK_INT < Q")
        }
        val folderToContentProviderPathSegment = "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses"
        // Start the folder picker at the Statuses folder
        val startDirString = "${pickerIntent.getParcelableExtra<Uri?>(DocumentsContract.EXTRA_INITIAL_URI)}"
            .replace("/root/", "/document/") + "%3A" + folderToContentProviderPathSegment.replace("/", "%2F")

        val startDir = Uri.parse(startDirString)

        pickerIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, startDir)

        for (grant in persistedGrants) {
            val grantUri = grant!!.uri

            // Reuse an existing read/write grant for this folder
            if (grantUri.toString().replace("/tree/", "/document/")  == startDir.toString().replace(" ", "%20") ) {
                if (grant.isReadPermission && grant.isWritePermission) {

                    readSDK30Business(grantUri)
                    return
                }
            }
        }
        perDialog?.show()
        continuesbtn = perDialog?.findViewById(R.id.continuesbtn)
        cancelbtn = perDialog?.findViewById(R.id.cancelbtn)
        continuesbtn?.setOnClickListener(View.OnClickListener {
            perDialog?.cancel()
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                resultLauncherBusiness.launch(pickerIntent)
            }
        })
        cancelbtn?.setOnClickListener(View.OnClickListener {
            perDialog?.cancel()
            finish()
        })

    }
    /**
     * Registered as a property initializer, i.e. during construction, which satisfies the rule
     * that launchers be registered before the activity is started.
     */
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? ->
        if (result!!.resultCode == RESULT_OK) {
            // Only a RESULT_OK with a non-null tree URI is handled; a cancelled picker leaves both
            // URI lists empty.
            result.data?.data?.let {
                DocumentFile.fromTreeUri(activity!!, it)
                activity!!.grantUriPermission(
                    activity!!.packageName, it,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
                // Persisting the grant puts it in persistedUriPermissions, so the next launch
                // finds it in the grant loop and skips the dialog.
                activity!!.contentResolver
                    .takePersistableUriPermission(
                        it,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                readSDK30(it)
            }
        }
    }
    /**
     * Business counterpart of resultLauncher; it persists the chosen tree the same way and reads
     * it with readSDK30Business.
     */
    val resultLauncherBusiness: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? ->
        if (result!!.resultCode == RESULT_OK) {
            result.data?.data?.let {
                DocumentFile.fromTreeUri(activity!!, it)
                activity!!.grantUriPermission(
                    activity!!.packageName, it,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
                activity!!.contentResolver
                    .takePersistableUriPermission(
                        it,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                readSDK30Business(it)
            }
        }
    }
    /**
     * Each child URI is resolved to a file path only to check its extension; the stored value is
     * the content URI string, not the path.
     */
    private fun readSDK30(pickedDirUri: Uri) {
        val pickedDir = DocumentFile.fromTreeUri(activity!!, pickedDirUri)
        val fileUris = listFiles(pickedDir!!)
        for (uri in fileUris) {

            val realPath = Utils.getRealPathFromURI_API19(activity, uri)
            val mediaFile = File(realPath)
            val filePath = mediaFile.absolutePath
            if (filePath.endsWith(".jpg") || filePath.endsWith(".png") || filePath.endsWith(".jpeg")) {
                // The URI lists are never cleared here, so each read appends to whatever the lists
                // already hold.
                uriListimg.add(uri.toString())
            } else if (filePath.endsWith(".3gp") || filePath.endsWith(".mp4")) {
                uriListvid.add(uri.toString())
            }
        }
    }
    /**
     * Same child listing as listFiles, used by the Business reader.
     */
    fun listFilesBusiness(folder: DocumentFile): List<Uri> {
        val docUris: MutableList<Uri> = ArrayList()
        if (folder.isDirectory) {
            for (doc in folder.listFiles()) {
                val docUri = if (doc.getName() != null) doc.uri else null
                if (docUri != null) {
                    docUris.add(docUri)
                }
            }
        }
        return docUris
    }
    /**
     * Feeds the same uriListimg and uriListvid as readSDK30, sorting by the same extension rules.
     */
    private fun readSDK30Business(pickedDirUri: Uri) {
        val pickedDir = DocumentFile.fromTreeUri(activity!!, pickedDirUri)
        val fileUris = listFilesBusiness(pickedDir!!)
        for (uri in fileUris) {
            val realPath = Utils.getRealPathFromURI_API19(activity, uri)
            val mediaFile = File(realPath)
            val filePath = mediaFile.absolutePath
            if (filePath.endsWith(".jpg") || filePath.endsWith(".png") || filePath.endsWith(".jpeg")) {
                uriListimg.add(uri.toString())

            } else if (filePath.endsWith(".3gp") || filePath.endsWith(".mp4")) {
                uriListvid.add(uri.toString())
            }
        }
    }
    /**
     * Attaches the pager adapter once per onCreate, using the number of tabs added there (3), and
     * links tabs and pages.
     */
    fun permisiontrue() {
        val fragmentManager = supportFragmentManager
        val tabCount = tablayout!!.tabCount
        viewpager!!.adapter = WhatsappStatusFragAdapter(this, fragmentManager, tabCount)
        viewpager!!.offscreenPageLimit = 2 // the Saved tab loads the saved list that the save buttons check
        // Tab and page are kept in sync both ways: a swipe moves the tab indicator, and a tab tap
        // below moves the pager to the same position.
        viewpager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tablayout))
        tablayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewpager!!.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }
}
