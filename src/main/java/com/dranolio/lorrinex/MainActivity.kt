/*
 * Runs the app's single screen: it hosts the toolbar, navigation drawer and fragments, and
 * provides a fading please-wait overlay, ads, permission requests, an in-app review prompt,
 * session and project saving, and the undo list. onCreate loads preferences into the view model
 * and the ImageViewModel statics, builds the navigation and the fade animator, and starts consent,
 * banner, permission and review handling. putSessionState feeds both onSaveInstanceState and
 * saveSession; saveSession writes the state to currProj/session.txt as JSON, and jsonToBundle
 * turns that JSON back into a Bundle. The banner field gates every later ad load, and one shared
 * animator drives the overlay in both directions. Because binding and vm are lateinit, any method
 * that uses them fails if it is called before onCreate.
 */
package com.dranolio.lorrinex

import actions.HistoryItem
import ads.AppOpenAdCallback
import ads.AppOpenAdManager
import android.animation.ValueAnimator
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.SearchView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.preference.PreferenceManager
import app.lorrinex.handlers.ConsentRequester
import app.lorrinex.handlers.PermissionLauncher
import app.lorrinex.utils.FileUtils
import app.lorrinex.utils.UiUtils
import app.midanor.LoadingDialog
import com.dranolio.lorrinex.databinding.ActivityMainBinding
import com.dranolio.lorrinex.db.AppDb
import com.dranolio.lorrinex.views.ProgressCircle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.review.ReviewManagerFactory
import dialogs.TextInputDialogFragment
import app.actions.ActivityFragment
import app.lorrinex.handlers.ActionCallbacks
import app.lorrinex.handlers.ActivityAction
import app.lorrinex.handlers.AdLifecycleCallback
import handlers.AdsInitListener
import app.lorrinex.handlers.FileCopier
import app.lorrinex.handlers.ImageViewModel
import app.lorrinex.handlers.InterstitialAdCallback
import app.lorrinex.handlers.MediaItem
import app.lorrinex.handlers.openImages
import app.lorrinex.handlers.saveImages
import app.lorrinex.handlers.updateProject
import app.lorrinex.handlers.ActivityCallback
import app.lorrinex.handlers.ActionLambda
import app.lorrinex.handlers.SearchCollapseListener
import app.lorrinex.handlers.SearchMenuListener
import app.lorrinex.handlers.SearchQueryListener
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import navigation.BackHandler
import org.json.JSONException
import org.json.JSONObject
import app.db.project.ProjectEntity
import rating.AppRater
import tasks.DialogAction
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import java.util.UUID

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Values of zero or less are ignored, so the circle keeps spinning. The first positive value
     * switches it to determinate: for example, 0 leaves the spinner, and 40 stops it and shows 40.
     */
    fun updateProgress(progress: Int) {
        if (progress > 0) {
            binding.pleaseWaitProgressFin.also { circle: ProgressCircle ->
                if (circle.isIndeterminate) {
                    circle.isIndeterminate = false
                }
                circle.progress = progress
            }
        }
    }

    /**
     * Acts only while the overlay is visible. Turning off clicks makes isPleaseWaitActive() return
     * false at once, even though the view stays visible during the fade. Setting the field to true
     * lets the animator's listener hide the view once alpha reaches 0. If a fade-in is still
     * running at alpha 0.6, the fade-out runs from 0.6 to 0 over 500 ms instead of jumping back to
     * 1.
     */
    fun hidePleaseWaitScreen() {
        if (binding.pleaseWaitScreen.visibility == View.VISIBLE) {
            binding.pleaseWaitScreen.isClickable = false

            isPleaseWaitActive = true

            val start = if (fadeValueAnimator.isRunning) fadeValueAnimator.animatedValue as Float else 1f
            // The start value is read before end(), because end() moves the running animation to
            // its final value.
            fadeValueAnimator.end()
            fadeValueAnimator.setFloatValues(start, 0f)
            fadeValueAnimator.setDuration(500)
            fadeValueAnimator.start()
        }
    }

    /**
     * Resets the message and clears the field, so the listener will not hide the view when alpha
     * passes 0. Making the overlay clickable lets it take touches and makes isPleaseWaitActive()
     * report true. The circle returns to indeterminate until updateProgress gets a positive value.
     * The fade-in lasts 1000 ms and starts from the current alpha if a fade is in progress.
     */
    fun showPleaseWaitScreen() {
        binding.pleaseWaitMessage.text = getString(R.string.please_wait)
        isPleaseWaitActive = false
        binding.pleaseWaitScreen.isClickable = true
        UiUtils.show(binding.pleaseWaitScreen)
        binding.pleaseWaitProgressFin.isIndeterminate = true
        val start = if (fadeValueAnimator.isRunning) fadeValueAnimator.animatedValue as Float else 0f
        fadeValueAnimator.end()
        fadeValueAnimator.setFloatValues(start, 1f)
        fadeValueAnimator.setDuration(1000)
        fadeValueAnimator.start()
    }

    /**
     * Not read or written anywhere in this class.
     */
    var shareObserver: DialogAction? = null
    /**
     * Inflated in onCreate; the overlay, banner container and progress methods all go through it.
     */
    lateinit var binding: ActivityMainBinding
    var appBarConfiguration: AppBarConfiguration? = null
    /**
     * One animator serves both fade directions; its update listener, added in onCreate, copies
     * each value into the overlay's alpha.
     */
    lateinit var fadeValueAnimator: ValueAnimator

    // Set while the please-wait screen fades out
    @JvmField
    var isPleaseWaitActive = false

    /**
     * Unlike the field of the same name, this is true only while the overlay is both visible and
     * clickable. hidePleaseWaitScreen removes clickability first, so this returns false during a
     * fade-out.
     */
    fun isPleaseWaitActive(): Boolean {
        if (binding.pleaseWaitScreen.visibility == View.VISIBLE) {
            if (binding.pleaseWaitScreen.isClickable) {
                return true
            }
        }
        return false
    }

    /**
     * Set to null at the start of each interstitial load in loadInterstitialAd.
     */
    @JvmField
    var interstitialAd: InterstitialAd? = null

    @JvmField
    var dialogHelper: LoadingDialog? = null

    @JvmField
    var appOpenAd: NativeAd? = null
    /**
     * Set to true by loadNativeAd before a load, so a second call does not start another load
     * while the flag is set.
     */
    @JvmField
    var nativeAdLoading: Boolean = false

    /**
     * Set to true before an interstitial load; while it is true, loadInterstitialAd does nothing.
     */
    @JvmField
    var fullscreenAdLoading = false

    /**
     * True from onStart until onPause. A resume that did not come through onStart, such as after
     * an overlay that only paused the activity, therefore shows no app-open ad.
     */
    var isStarted = false
    @JvmField
    var lastNativeAdMillis = 0L
    @JvmField
    var lastInterstitialMillis = 0L
    /**
     * Assigned first in onCreate, before anything reads preferences into it.
     */
    lateinit var vm: ImageViewModel

    /**
     * Both this property and getViewModel() return vm. The JvmName keeps the property's getter
     * from clashing on the JVM with the explicit getViewModel().
     */
    val viewModel: ImageViewModel
        @JvmName("viewModelValue") get() = vm

    fun getViewModel() = vm

    /** The gray intensity applied to the picture (the ruler's committed value). */
    var defaultScale = 0f

    /**
     * Writes to the toolbar once setSupportActionBar has installed it in onCreate; before that, it
     * falls back to the window title.
     */
    override fun setTitle(title: CharSequence) {
        if (supportActionBar != null) {
            supportActionBar!!.title = title
        } else {
            super.setTitle(title)
        }
    }

    // Up that no screen handles itself goes back through the stored configuration
    override fun onSupportNavigateUp(): Boolean =
        NavigationUI.navigateUp(FileUtils.findNavController(this), appBarConfiguration!!) || super.onSupportNavigateUp()

    /**
     * Passes the drawer item to the visible ActivityFragment, if there is one, then closes the
     * drawer. Returning true marks the item as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val fragment = findImageFragment(true)
        if (fragment != null) fragment.onMenuItemSelected(item)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawers()
        return true
    }

    /**
     * Evaluated left to right: minSizePx divided by the view model's zoomScale, times strokeWidth,
     * with a floor of 1. For example, 64 px, zoom 4 and stroke 0.5 give 64 / 4 × 0.5 = 8; zoom 64
     * would give 0.5, so the result is 1.
     */
    val minZoom: Float
        get() {
            val size = minSizePx
            return Math.max(size / vm.zoomScale * ImageViewModel.strokeWidth, 1f)
        }

    var brushSize = 8f

    @JvmField
    var blurRadius = 10

    var timestamp = -1L

    @JvmField
    var isFirstLaunch: Boolean = false
    @JvmField
    var restoreSession: Boolean = false
    var saveDialogShown: Boolean = false
    var pendingImageType: String? = null
    @JvmField
    var backgroundColor: Int = -0xaba6a7
    /**
     * Created in onCreate; requestPermission uses its launcher, its denial map and its request
     * fields.
     */
    lateinit var permissionRequester: PermissionLauncher
    /**
     * Created lazily in onPause when the activity is not finishing; onResume uses it to show an
     * app-open ad.
     */
    var interstitialHelper: AppOpenAdManager? = null

    @JvmField
    var shouldDisableRubber = true

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Emptied so that the next layout refits the picture to the new view size.
        vm.cropRect.setEmpty()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity's ViewModelStore, so the same instance survives recreation on
        // rotation.
        vm = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)[ImageViewModel::class.java]
        val display = UiUtils.getDefaultDisplay(this)
        val point = Point()
        display.getSize(point)
        val size = Point(point.x, point.y)
        // Stored in companion statics, so every reader of MainActivity.screenWidth or screenHeight
        // sees the values from the most recent onCreate.
        screenWidth = size.x
        screenHeight = size.y
        // 32 dp is the base for minZoom, and 5 dp replaces the companion's default margin of 1.
        minSizePx = UiUtils.dpToPx(this, 32)
        marginPx = UiUtils.dpToPx(this, 5)

        // Only checks whether the key exists; its value is not used here.
        isFirstLaunch = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("key_eiu", null) == null
        // When a preference is missing, each static keeps its current value as the default.
        ImageViewModel.strokeWidth =
            PreferenceManager.getDefaultSharedPreferences(applicationContext).getFloat("stk_w", ImageViewModel.strokeWidth)
        ImageViewModel.brightnessFactor =
            PreferenceManager.getDefaultSharedPreferences(applicationContext).getFloat("stk_blu", ImageViewModel.brightnessFactor)
        ImageViewModel.rotationLocked = UiUtils.getBooleanPref(this, "stk_los", true)
        ImageViewModel.swipeLocked = UiUtils.getBooleanPref(this, "stk_lsw", true)
        vm.fitToScreen =
            UiUtils.getBooleanPref(this, "show_sc", vm.fitToScreen)
        blurRadius = PreferenceManager.getDefaultSharedPreferences(applicationContext).getInt("key_br", blurRadius)

        // Must run before the animator listener and loadBannerAd below, because both use binding.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        val navController = FileUtils.findNavController(this)
        // The home destination is the only top-level destination
        val configuration = AppBarConfiguration(setOf(R.id.destination_home), drawer)
        appBarConfiguration = configuration
        NavigationUI.setupActionBarWithNavController(this, navController, configuration)
        NavigationUI.setupWithNavController(navigationView, navController)

        // Set after setupWithNavController, this listener replaces the one NavigationUI installed,
        // so drawer taps go to onNavigationItemSelected and the fragment.
        navigationView.setNavigationItemSelectedListener(this@MainActivity)

        // The listener hides the view only during a fade-out (field set to true) and only when
        // alpha is exactly 0, which is the value delivered at the end of a fade to 0.
        fadeValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        fadeValueAnimator.addUpdateListener {
            val alpha = it.animatedValue as Float
            binding.pleaseWaitScreen.alpha = alpha
            if (isPleaseWaitActive && alpha == 0f) {
                UiUtils.hide(binding.pleaseWaitScreen)
            }
        }
        fadeValueAnimator.setInterpolator(AccelerateDecelerateInterpolator())
        fadeValueAnimator.setDuration(1000)

        // When the stored "gdpr_obtained" flag is already set, the banner loads right away; errors
        // during ad setup are printed, and startup continues.
        ConsentRequester(this, ActivityAction(this, 0))
        if (UiUtils.getBooleanPref(this, "gdpr_obtained", false)) {
            try {
                loadBannerAd()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        permissionRequester = PermissionLauncher(this)
        // Index 0 is the callback for a grant and index 1 the callback for a denial.
        permissionRequester.onGranted = ActivityCallback(this, 0)
        permissionRequester.onDenied = ActivityCallback(this, 1)

        // Asks for an in-app review after a week of use or ten launches, at most every six hours
        val rater = AppRater(this)
        val sharedPreferences = rater.preferences
        val editor = sharedPreferences.edit()
        val showRater = sharedPreferences.getBoolean("showRater", true)
        if (showRater) {
            val currentTime = System.currentTimeMillis()
            var firstTimeStamp = sharedPreferences.getLong("firstTimeStamp", -1)
            if (firstTimeStamp < 0) {
                editor.putLong("firstTimeStamp", currentTime)
                editor.apply()
                firstTimeStamp = currentTime
            }
            // Integer division truncates whole days: 6 days and 23 hours counts as 6.
            val days = (currentTime - firstTimeStamp) / (1000 * 60 * 60 * 24)
            var promptsCounter = sharedPreferences.getInt("promptsCounter", 0)
            val lastCheck = sharedPreferences.getLong("lastCheckMills", 0)
            val timeSinceLastCheck = System.currentTimeMillis() - lastCheck
            // 6 × 60 × 60 × 1000 = 21,600,000 ms. lastCheckMills defaults to 0, so the first
            // launch that qualifies always passes this time check.
            if ((days >= 7 || promptsCounter >= 10) && timeSinceLastCheck > 6 * 60 * 60 * 1000) {
                val reviewManager = ReviewManagerFactory.create(this)
                reviewManager.requestReviewFlow().addOnCompleteListener { task ->
                    rater.onReviewFlowResult(reviewManager, task)
                }

                editor.putLong("lastCheckMills", currentTime)
                editor.apply()
            }
            // The count is read before it is incremented, and it grows on every onCreate,
            // including recreation. Launch 1 reads 0 and writes 1; launch 11 reads 10 and
            // qualifies.
            editor.putInt("promptsCounter", ++promptsCounter)
            editor.apply()
        }

        if (savedInstanceState != null && ImageViewModel.cachedBitmap == null) {
            restoreSession = true
        }

        val intent = intent
        if (intent != null && intent.type != null && intent.type!!.indexOf("image/") >= 0) {
            handleSharedImages(intent)
        }

        // ImageViewModel.rotationLocked was loaded from "stk_los" above and defaults to locked.
        requestedOrientation = if (ImageViewModel.rotationLocked) {
            ActivityInfo.SCREEN_ORIENTATION_LOCKED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
        if (ImageViewModel.swipeLocked) {
            findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }

        // Registered with this activity as the lifecycle owner, so the dispatcher removes it when
        // the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, BackHandler(this))

        getWindow().setBackgroundDrawableResource(R.drawable.mainBgDrawable)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && intent.type != null && intent.type!!.indexOf("image/") >= 0) {
            handleSharedImages(intent)
        }
    }

    /**
     * The fragment is looked up when this runs and may be null. If the action view is not a
     * SearchView, no listener is attached.
     */
    fun setupSearchItem(item: MenuItem) {
        val searchView = item.actionView as? SearchView
        val fragment = findImageFragment(true)
        if (searchView != null) {
            searchView.setOnQueryTextListener(SearchQueryListener(this, fragment))
            item.setOnMenuItemClickListener(SearchMenuListener(searchView))
            item.setOnActionExpandListener(SearchCollapseListener(searchView))
        }
    }

    /**
     * An empty result does nothing. The import runs in lifecycleScope, so it is cancelled if the
     * activity is destroyed.
     */
    fun handleSharedImages(intent: Intent) {
        val uris = FileUtils.getImageUris(30, -1, intent)
        if (!uris.isEmpty()) {
            lifecycleScope.launch {
                vm.openImages(this@MainActivity, uris)
            }
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it returns false,
     * whether it showed the settings dialog or launched a request; the result of a request reaches
     * onGranted or onDenied.
     */
    fun requestPermission(requestCode: Int, permission: String): Boolean {
        val requester = permissionRequester
        val activity = requester.activity as MainActivity
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        // On Android 11 and later, the denial count for each permission is read from preferences
        // once and then cached in the requester's map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            @Suppress("UNCHECKED_CAST")
            val deniedCounts = requester.denialCounts as LinkedHashMap<String, Int>
            if (!deniedCounts.containsKey(permission)) {
                deniedCounts[permission] = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext).getInt(permission, 0)
            }
            // After repeated denials the permission can only be granted from the settings
            if (deniedCounts[permission]!! >= 2) {
                UiUtils.showMessageDialog(
                    activity, null,
                    R.string.grant_permissions_from_settings,
                    R.string.settings, DialogAction(requester, 5), null, 209
                )
                return false
            }
        }
        // Stored on the requester before launching, so the result callbacks know which request
        // they answer.
        requester.requestCode = requestCode
        requester.permission = permission
        @Suppress("UNCHECKED_CAST")
        (requester.launcher as ActivityResultLauncher<String>).launch(permission)
        return false
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        putSessionState(savedInstanceState)
    }

    /**
     * The crop rect is stored as one string of its left, top, right and bottom edges joined by
     * semicolons. The project fields are joined with the "@%#" separator and are written only when
     * a project is open.
     */
    fun putSessionState(bundle: Bundle) {
        bundle.putBoolean("shouldDisableRubber", shouldDisableRubber)
        bundle.putInt("blurRadius", blurRadius)
        val rect = vm.cropRect
        bundle.putString("dstRectF", "${rect.left};${rect.top};${rect.right};${rect.bottom}")
        bundle.putBoolean("saveChanges", ImageViewModel.wasShared)
        val info = vm.projectEntity
        if (info != null) {
            bundle.putString(
                "projectInfo",
                "${info.id}@%#${info.bgColor}@%#${info.title}@%#${info.thumbName}@%#${info.projFolderName}"
            )
        }
    }

    /**
     * Writes the same state as onSaveInstanceState to currProj/session.txt, which lets the state
     * outlive the process. A JSON error becomes a RuntimeException, while file errors are only
     * printed.
     */
    fun saveSession() {
        val bundle = Bundle()
        putSessionState(bundle)
        try {
            val json: JSONObject
            try {
                json = JSONObject()
                for (key in bundle.keySet()) {
                    @Suppress("DEPRECATION")
                    json.put(key, bundle.get(key))
                }
            } catch (e: JSONException) {
                throw RuntimeException(e)
            }
            val projectDir = File(applicationContext.filesDir, "currProj")
            if (!projectDir.exists()) {
                // mkdir creates a single directory level, which is enough because filesDir already
                // exists.
                projectDir.mkdir()
            }
            val file = File(projectDir, "session.txt")
            file.writeText(json.toString())
            file.setLastModified(System.currentTimeMillis())
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The format is chosen from the exact extension text: "png" gives lossless PNG, "webp" gives
     * lossy WebP at quality 90 (the legacy WEBP constant before Android 11), and anything else
     * gives JPEG at quality 90. Errors from opening the stream are passed to the caller.
     */
    fun saveBitmap(file: File, title: String?, bitmap: Bitmap, addToGallery: Boolean = false): Uri? {
        val extension = file.extension
        FileOutputStream(file).use { stream ->
            when (extension) {
                "png" -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                "webp" -> bitmap.compress(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Bitmap.CompressFormat.WEBP_LOSSY
                    else @Suppress("DEPRECATION") Bitmap.CompressFormat.WEBP,
                    90, stream
                )
                else -> bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            }
        }
        // Adds a MediaStore row using the legacy column names and asks the media scanner to scan
        // the new URI. It then looks up the row's id and requests a thumbnail so one is generated;
        // the returned bitmap is recycled at once.
        if (addToGallery) {
            val timeInMillis = Calendar.getInstance().timeInMillis
            val values = ContentValues()
            values.put("title", title)
            values.put("description", "LorriNex")
            values.put("datetaken", timeInMillis)
            values.put("_size", file.length())
            // The bucket id is the hash of the full path in lowercase.
            values.put("bucket_id", file.toString().lowercase(Locale.US).hashCode())
            values.put("bucket_display_name", file.name.lowercase(Locale.US))
            values.put("_data", file.absolutePath)
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (uri != null) {
                sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri))
                val cursor = contentResolver.query(uri, arrayOf("_id"), null, null, null)
                // The id is -1 when the query returns no row.
                val id = if (cursor != null && cursor.moveToFirst()) {
                    cursor.getLong(cursor.getColumnIndex("_id"))
                } else {
                    -1L
                }
                cursor?.close()
                @Suppress("DEPRECATION")
                val thumbnail = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, 1, null)
                thumbnail?.recycle()
                return uri
            }
        }
        // Returned when addToGallery is false or the insert gave no URI, even though the file was
        // written.
        return null
    }

    /**
     * Works in this order: session file, then images (runBlocking blocks the calling thread until
     * they are written), then thumbnail, and finally a copy of currProj into dir with progress
     * reports. The returned entity has zeros for the id and other numeric fields, and the caller
     * fills them in.
     */
    fun saveProject(name: String, dir: File, onProgress: (Int) -> Any?): ProjectEntity {
        saveSession()
        // The mask is written before currProj is copied, so the project holds it.
        runBlocking {
            vm.saveImages(this@MainActivity)
        }
        val renderer = vm.colorizer
        if (renderer != null) {
            val projectDir = File(filesDir, "currProj")
            if (!projectDir.exists()) {
                projectDir.mkdir()
            }
            val thumbnailFile = File(projectDir, "thumbnail.webp")
            val overlay = renderer.colorBuffer
            // The thumbnail is 50 dp wide and keeps the overlay's aspect ratio. For example, a
            // 2000×1500 overlay at density 2 gives 100 px ÷ 1.333 = 75 px high.
            val ratio = overlay.width.toFloat() / overlay.height
            val width = UiUtils.dpToPx(this, 50)
            val height = (width / ratio).toInt()
            val thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val rect = Rect(0, 0, width, height)
            val canvas = Canvas(thumbnail)
            val paint = renderer.paint
            // The original picture is drawn first and the color overlay on top, both with the
            // renderer's paint.
            canvas.drawBitmap(renderer.pixmap.original as Bitmap, null, rect, paint)
            canvas.drawBitmap(overlay, null, rect, paint)
            // Saved without a gallery entry, because addToGallery keeps its default of false.
            saveBitmap(thumbnailFile, null, thumbnail)
            thumbnail.recycle()
        }
        val projectDir = File(filesDir, "currProj")
        if (!projectDir.exists()) {
            projectDir.mkdir()
        }
        FileCopier().copyDirectory(projectDir, dir, onProgress)
        val project = ProjectEntity()
        project.id = 0
        project.paths = ""
        project.projFolderName = dir.name
        project.title = name
        project.thumbName = "thumbnail.webp"
        project.parentProjectId = 0
        project.ranking = 0
        project.bgColor = 0
        var size = 0L
        // Only files directly inside dir are counted; listFiles does not recurse into
        // subdirectories.
        val files = dir.listFiles()
        if (files != null) {
            for (f in files) {
                size += f.length()
            }
        }
        project.size = size
        // The last change, which My Projects shows and sorts by.
        project.date = System.currentTimeMillis()
        return project
    }

    // Ads are reloaded at most every 50 minutes and only while the banner exists
    fun loadInterstitialAd() {
        // Elapsed minutes are truncated, so 50.9 minutes counts as 50 and fails the check. A load
        // needs at least 51 whole minutes since lastInterstitialMillis.
        if (((System.currentTimeMillis() - lastInterstitialMillis) / 1000f / 60f).toInt() > 50 && banner != null) {
            if (!fullscreenAdLoading) {
                // The old ad is dropped before the new request, so no stale ad stays in the field
                // while the load runs.
                interstitialAd = null
                val request = AdRequest.Builder().build()
                fullscreenAdLoading = true
                InterstitialAd.load(
                    this, getString(R.string.admob_interstitial), request,
                    InterstitialAdCallback(
                        this@MainActivity
                    )
                )
            }
        }
    }

    /**
     * Uses the same truncated 50-minute check as the interstitial, but the banner check sits
     * beside the loading flag. ActionCallbacks index 0 receives the ad, and AdLifecycleCallback
     * index 0 listens for load events.
     */
    fun loadNativeAd() {
        if (((System.currentTimeMillis() - lastNativeAdMillis) / 1000f / 60f).toInt() > 50) {
            if (!nativeAdLoading && banner != null) {
                nativeAdLoading = true
                val adLoader = AdLoader.Builder(this, getString(R.string.admob_native_ad))
                    .forNativeAd(ActionCallbacks(this, 0))
                    .withAdListener(AdLifecycleCallback(this, 0))
                    .build()
                val request = AdRequest.Builder().build()
                adLoader.loadAd(request)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 6 × 60 × 60 = 21,600 s. After six hours without a check, the wait between app-open ads
        // drops back to 0 minutes.
        if ((System.currentTimeMillis() - AppOpenAdManager.lastCheckTime) / 1000f > 6 * 60 * 60) {
            AppOpenAdManager.lastMinuteInt = 0f
        }
        // An app-open ad shows only when all of these hold: the activity came through onStart, an
        // ad is loaded, at least lastMinuteInt minutes have passed since lastCheckTime, and
        // viewImage did not just open an external viewer.
        if (isStarted) {
            val manager = interstitialHelper
            if (manager != null && manager.isAdAvailable() && interstitialHelper != null &&
                (System.currentTimeMillis() - AppOpenAdManager.lastCheckTime) >= AppOpenAdManager.lastMinuteInt * 60 * 1000 &&
                !AppOpenAdManager.appWasPaused
            ) {
                // The banner is paused and hidden, and its container recolored, while the
                // full-screen ad is up; clearBannerAd undoes these steps.
                if (banner != null) {
                    banner!!.pause()
                }
                if (banner != null) {
                    UiUtils.hide(banner!!)
                }
                binding.adBannerContainer.setBackgroundColor(-0xffc8c5)
                val helper = interstitialHelper
                if (helper != null) {
                    val cb = ActivityAction(this, 1)
                    if (!helper.isShowingAd) {
                        if (!helper.isAdAvailable()) {
                            cb.invoke()
                            helper.loadAd()
                        } else {
                            val ad = helper.appOpenAd
                            if (ad != null) {
                                ad.fullScreenContentCallback = AppOpenAdCallback(helper, cb)
                            }
                            helper.isShowingAd = true
                            ad?.show(helper.activity)
                            // The wait grows by 5 minutes after each shown ad, up to 10: 0 becomes
                            // 5, 5 becomes 10, and 10 stays 10.
                            AppOpenAdManager.lastMinuteInt = AppOpenAdManager.lastMinuteInt + 5f
                            if (AppOpenAdManager.lastMinuteInt > 10f) AppOpenAdManager.lastMinuteInt = 10f
                        }
                    }
                }
            } else {
                // Every resume without an app-open ad restores the banner.
                clearBannerAd()
            }
        } else {
            clearBannerAd()
        }
        // Cleared on every resume, so the flag set by viewImage skips only one resume.
        AppOpenAdManager.appWasPaused = false
    }

    fun loadBannerAd() {
        // Returns early when a banner exists, so repeated calls never create a second banner.
        if (banner != null) return
        val deviceIds: MutableList<String> = ArrayList()
        deviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB")
        deviceIds.add("E0DD893CAAF093C2CE45F1C01C8DDE7B")
        deviceIds.add("207B603550EFB90CA44C4F2D29E7CAF1")
        deviceIds.add("74AFE6713D8B1870303B84D341087844")
        deviceIds.add("B3E5CB69B01E1A8C93CF69D13ADD5711")
        deviceIds.add("F11AB4CA272191BB10D4A196C613B98D")
        deviceIds.add("2F3391A9018D12A78C0D18A3FFA19C94")
        deviceIds.add("AE00EF789AE31B845E58063DAF7FB30A")
        val requestConfiguration: RequestConfiguration =
            RequestConfiguration.Builder().setTestDeviceIds(deviceIds)
                .build()
        // The listed devices are registered as test devices before the SDK is initialized.
        MobileAds.setRequestConfiguration(requestConfiguration)
        MobileAds.initialize(this, AdsInitListener())
        val outMetrics = DisplayMetrics()
        UiUtils.getDefaultDisplay(this).getRealMetrics(outMetrics)
        val density = outMetrics.density
        val adWidthPixels = outMetrics.widthPixels
        // The screen width in dp is its real width in pixels divided by density: 1080 px at a
        // density of 2.625 gives 411 dp.
        val adWidth = (adWidthPixels / density).toInt()
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        banner = AdView(this)
        banner!!.adUnitId = getString(R.string.admob_banner)
        banner!!.setAdSize(adSize)
        binding.adBannerContainer.addView(banner)
        val adHeight = adSize.height
        // A height of 0 means the adaptive size is not known yet, so the container keeps its
        // layout height.
        if (adHeight != 0) {
            val heightPx = UiUtils.dpToPx(this, adHeight)
            val params = binding.adBannerContainer.layoutParams as ConstraintLayout.LayoutParams
            params.height = heightPx
            binding.adBannerContainer.layoutParams = params
        }
        banner!!.adListener = AdLifecycleCallback(this, 1)

        val additional: Bundle = Bundle()
        // These extras ask for a banner that collapses at the bottom; each load gets a new random
        // request id.
        additional.putString("collapsible", "bottom")
        additional.putString("collapsible_request_id", UUID.randomUUID().toString())
        val request = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, additional)
            .build()
        banner!!.loadAd(request)
    }

    /**
     * Non-null only after loadBannerAd. The interstitial and native loads, and the app-open load
     * in onPause, run only while it is set.
     */
    var banner: AdView? = null

    /**
     * Reverses the pause, hide and recolor that onResume applies before showing an app-open ad,
     * and turns the container black.
     */
    fun clearBannerAd() {
        if (banner != null) {
            UiUtils.show(banner!!)
        }
        if (banner != null) {
            banner!!.resume()
        }

        binding.adBannerContainer.setBackgroundColor(Color.BLACK)
    }

    /** Set when the last-export screen should go straight back (the picture view was left open). */
    @JvmField
    var returnOnResume = false

    /** The last-export screen is shown: a full-screen ad may be loaded for the next time. */
    fun onDrawingResumed() = loadInterstitialAd()

    /** After a failed import: the reason is shown. */
    fun resetSession() = showToast()

    /**
     * After the app-open ad, and after shared images were imported: the banner comes back, and an
     * import that is still on the wait screen opens its photo on the home screen; a failed one
     * says so.
     */
    fun continueStartup() = runOnUiThread {
        clearBannerAd()
        // Takes the first file in currProj whose name starts with "photo", in whatever order
        // listFiles returns.
        val photo = File(filesDir, "currProj").listFiles()?.firstOrNull { it.name.startsWith("photo") }
        if (isPleaseWaitActive() && photo != null) {
            hidePleaseWaitScreen()
            val home = findImageFragment(false) as? com.dranolio.lorrinex.ui.fragments.MainFragment
            // If no ActivityFragment is attached yet, the path is stored on the view model
            // instead.
            if (home != null) home.loadImageFromPath(photo.absolutePath) else vm.currentPath = photo.absolutePath
        } else if (isPleaseWaitActive()) {
            hidePleaseWaitScreen()
            showToast()
        }
    }

    fun showToast() {
        Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).also {
            // The toast is placed at the top, 56 dp down from the edge.
            it.setGravity(Gravity.TOP, 0, UiUtils.dpToPx(this, 56))
        }.show()
    }

    /**
     * Runs on every destroy, including recreation. The shared database is closed and its instance
     * cleared, so the next user has to open it again.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (banner != null) banner!!.destroy()
        AppDb.instance?.close()
        AppDb.instance = null
    }

    fun shareImage(mediaItem: MediaItem) {
        val intent = Intent(Intent.ACTION_SEND)
        // The stream URI comes from the media item; the chooser lets the user pick the target app.
        intent.putExtra(Intent.EXTRA_STREAM, mediaItem.resolveShareUri(this))
        intent.type = "image/*"
        startActivity(Intent.createChooser(intent, getString(R.string.share_with)))
    }

    fun viewImage(mediaItem: MediaItem) {
        val shareUri = mediaItem.resolveShareUri(this)

        val viewIntent = Intent(Intent.ACTION_VIEW, shareUri)
        viewIntent.setDataAndType(shareUri, "image/*")
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Set before leaving, so returning from the viewer skips the app-open ad. If no app can
        // open the image, the generic error toast is shown instead.
        AppOpenAdManager.appWasPaused = true
        try {
            startActivity(viewIntent)
        } catch (ex: Exception) {
            showToast()
        }
    }

    /**
     * There are three paths. With no cached picture, a toast is shown and task never runs. With no
     * project yet, the name dialog comes first and task runs on confirm, ignoring the name.
     * Otherwise the project is updated in a coroutine, and task runs after that.
     */
    fun exportImage(task: () -> Any?) {
        if (ImageViewModel.cachedBitmap == null) {
            Toast.makeText(this, getString(R.string.nothing_to_save), Toast.LENGTH_SHORT).also {
                it.setGravity(Gravity.TOP, 0, UiUtils.dpToPx(this, 56))
            }.show()
            return
        }
        if (vm.projectEntity == null) {
            showProjectNameDialog { task() }
            return
        }

        lifecycleScope.launch {
            vm.updateProject(this@MainActivity)
            task()
        }
    }

    /** The project-name dialog; its OK saves the picture as a project. */
    fun showSaveDialog() = showProjectNameDialog { }

    /**
     * The suggested name is the open project's title. Without a project, it is the "project"
     * string, a space and the "knp" counter (default 1); a counter of 3 gives that string followed
     * by " 3".
     */
    fun showProjectNameDialog(listener: (String) -> Any?) {
        if (ImageViewModel.cachedBitmap == null) {
            Toast.makeText(this, getString(R.string.nothing_to_save), Toast.LENGTH_SHORT).also {
                it.setGravity(Gravity.TOP, 0, UiUtils.dpToPx(this, 56))
            }.show()
            return
        }
        val dialog = TextInputDialogFragment()
        val name = if (vm.projectEntity != null) vm.projectEntity!!.title!! else getString(
            R.string.project
        ) + " " + PreferenceManager.getDefaultSharedPreferences(applicationContext).getInt("knp", 1)
        dialog.isCancelable = true
        dialog.initialName = name
        // The listener is wrapped in ActionLambda index 0 before it is handed to the dialog.
        dialog.inputListener = ActionLambda(this, 0, listener)
        dialog.show(getSupportFragmentManager(), "ProjectName")
    }

    override fun onPause() {
        super.onPause()
        if (banner != null) {
            banner!!.pause()
        }
        // The session file is rewritten on every pause, so the latest state is on disk before the
        // process can be killed.
        saveSession()
        if (ImageViewModel.saving) {
            // Cleared before the save starts, so a later pause does not start the same save again.
            ImageViewModel.saving = false
            lifecycleScope.launch {
                vm.saveImages(this@MainActivity)
            }
        }
        if (isFinishing) {
            // When finishing, the three static bitmaps are recycled and the cache is emptied.
            val bitmaps = ImageViewModel.cachedBitmap
            if (bitmaps != null) {
                (bitmaps.original as Bitmap).recycle()
                (bitmaps.binarized as Bitmap).recycle()
                (bitmaps.mask as Bitmap).recycle()
                ImageViewModel.cachedBitmap = null
            }
        } else {
            // The app-open manager is created once and loads an ad only when none is available and
            // a banner exists.
            if ((interstitialHelper == null)) interstitialHelper = AppOpenAdManager(this)
            if (!interstitialHelper!!.isAdAvailable() && banner != null) {
                interstitialHelper!!.loadAd()
            }
        }
        isStarted = false
    }

    protected override fun onStart() {
        super.onStart()
        isStarted = true
    }

    /**
     * Searches only the child fragments of the first fragment in the support fragment manager.
     * With p1 set, it returns the first visible ActivityFragment; otherwise it returns the first
     * ActivityFragment whether visible or not. Any exception during the search gives null.
     */
    fun findImageFragment(p1: Boolean): ActivityFragment? {
        if (supportFragmentManager.fragments.size > 0) {
            try {
                for (f in supportFragmentManager.fragments[0]
                    .childFragmentManager.fragments) {
                    if (p1) {
                        if (f.isVisible && f is ActivityFragment) {
                            return f
                        }
                    } else if (f is ActivityFragment) {
                        return f
                    }
                }
            } catch (e: Exception) {
            }
        }
        return null
    }

    /**
     * Any new state empties vm.history and clears each item's cache. The undo list holds at most 5
     * items: at 5, the oldest is removed and returned before the new item is added, so the size
     * stays 5. The returned item's cache is not cleared here.
     */
    fun pushUndoState(item: HistoryItem): HistoryItem? {
        var dropped: HistoryItem? = null
        if (vm.history.size > 0) {
            clearImageList(vm.history)
        }
        if (vm.undo.size >= 5) {
            dropped = vm.undo.removeAt(0)
        }
        vm.undo.add(item)
        return dropped
    }

    /**
     * Clears the cached data of every item in both lists, then empties them.
     */
    fun clearHistory() {
        clearImageList(vm.undo)
        clearImageList(vm.history)
    }

    fun clearImageList(list: MutableList<HistoryItem>) {
        for (m in list) {
            m.clearCache()
        }
        list.clear()
    }

    companion object {
        /**
         * A static entry point, so Java code can call it without an instance.
         */
        @JvmStatic
        fun showPleaseWaitScreen(activity: MainActivity) = activity.showPleaseWaitScreen()

        /** Writes bitmap to file; on older APIs (no MediaStore relative paths) it also enters the gallery. */
        @JvmStatic
        fun saveBitmapToFile(activity: MainActivity, file: File, title: String?, bitmap: Bitmap, flags: Int): Uri? =
            activity.saveBitmap(file, title, bitmap, true)

        /**
         * Written by each instance's onCreate and shared by all code that reads these statics.
         */
        @JvmField
        var screenWidth: Int = 0

        @JvmField
        var screenHeight: Int = 0

        @JvmField
        var minSizePx: Int = 0

        /**
         * Holds 1 until an onCreate sets it to 5 dp.
         */
        @JvmField
        var marginPx: Int = 1

        /**
         * Evaluated once, when the class loads: Android 10 (API 29) and later use "_display_name",
         * and older versions use "title".
         */
        @JvmField
        val DISPLAY_NAME_COLUMN: String = if (Build.VERSION.SDK_INT > 28) "_display_name" else "title"

        /**
         * Reverses saveSession's conversion. Strings, Ints and Booleans keep their type, and a
         * Double becomes a Float (0.5 becomes 0.5f). Any other value, such as a number too large
         * for an Int that parses as a Long, is skipped, and its key is left out of the Bundle.
         */
        @JvmStatic
        fun jsonToBundle(json: JSONObject): Bundle {
            try {
                val bundle = Bundle()
                val keys = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next() as String
                    when (val value = json.get(key)) {
                        is String -> bundle.putString(key, value)
                        is Int -> bundle.putInt(key, value)
                        is Double -> bundle.putFloat(key, value.toFloat())
                        is Boolean -> bundle.putBoolean(key, value)
                    }
                }
                return bundle
            } catch (e: JSONException) {
                throw RuntimeException(e)
            }
        }
    }
}
