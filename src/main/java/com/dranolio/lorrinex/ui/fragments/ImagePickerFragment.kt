/*
 * Offers one image source at a time (camera, system content picker, the PACKAGE_NAME_GOOGLE_PHOTOS
 * app or the document picker) and passes what comes back toward ImagePickerViewModel.
 * pickImageFrom first asks the main activity for the needed permission: if it is not granted, the
 * choice waits in pendingPickId until onPermissionGranted replays it; otherwise the matching
 * picker starts. Results from the two launchers registered in onAttach go to UriResultCallback,
 * while intents started with startActivityForResult return through onActivityResult, which sends
 * the URIs from FileUtils.getImageUris to runMultiTask. onAttach must run before onViewCreated and
 * onActivityResult, because both use viewModel. The camera file path lives in
 * FileUtils.cameraPhotoPath and is saved and restored across recreation.
 */
package com.dranolio.lorrinex.ui.fragments

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.lorrinex.handlers.ViewClickListener
import app.lorrinex.utils.FileUtils
import app.lorrinex.utils.UiUtils
import com.dranolio.lorrinex.R
import androidx.core.app.ActivityCompat
import databinding.FragmentImagePickerBinding
import ads.AppOpenAdManager
import app.midanor.runMultiTask
import kotlinx.coroutines.launch
import app.actions.ActivityFragment
import app.actions.FunctionObserver
import app.actions.ImagePickerStateHandler
import app.actions.ImagePickerViewModel
import app.actions.PermissionRequester
import app.actions.UriResultCallback
import java.io.File
import java.util.Calendar

class ImagePickerFragment : ActivityFragment() {
    /**
     * Valid only between onCreateView and onDestroyView; every binding!! access outside that
     * window throws.
     */
    @JvmField
    var binding: FragmentImagePickerBinding? = null
    /**
     * Set in onAttach and scoped to this fragment through ViewModelProvider(this), so it survives
     * view recreation but not fragment destruction.
     */
    lateinit var viewModel: ImagePickerViewModel
    private lateinit var getImageUriAR: ActivityResultLauncher<String>
    private lateinit var takePhotoAR: ActivityResultLauncher<Uri>
    /**
     * Pick choice held back while a permission request is pending; 0 means nothing is held back.
     */
    private var pendingPickId = 0

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = layoutInflater.inflate(R.layout.fragment_image_picker, container, false)
        // The binding is built by hand: each required view is looked up and cast, and a missing
        // one fails at once with its resource name instead of later with a bare null.
        val camera = UiUtils.findChildViewById(R.id.but_from_camera, root) as Button?
            ?: throw NullPointerException("Missing required view with ID: " +
                root.resources.getResourceName(R.id.but_from_camera))
        val gallery = UiUtils.findChildViewById(R.id.but_from_gallery, root) as Button?
            ?: throw NullPointerException("Missing required view with ID: " +
                root.resources.getResourceName(R.id.but_from_gallery))
        val googlePhotos = UiUtils.findChildViewById(R.id.but_from_google_photos, root) as Button?
            ?: throw NullPointerException("Missing required view with ID: " +
                root.resources.getResourceName(R.id.but_from_google_photos))
        val others = UiUtils.findChildViewById(R.id.but_from_others, root) as Button?
            ?: throw NullPointerException("Missing required view with ID: " +
                root.resources.getResourceName(R.id.but_from_others))
        val buttonsContainer = UiUtils.findChildViewById(R.id.buttons_container, root) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " +
                root.resources.getResourceName(R.id.buttons_container))
        val binding = FragmentImagePickerBinding(
            root as ConstraintLayout,
            camera,
            gallery,
            googlePhotos,
            others,
            buttonsContainer)
        // Stored so that onViewCreated and the observer handlers can reach the views.
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so that the destroyed view hierarchy is not kept alive by the
        // fragment.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Persists the pending camera path, which is otherwise held only in FileUtils, so a photo
        // taken while the process is recreated can still be found.
        outState.putString("cameraPhotoPath", FileUtils.cameraPhotoPath)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val permissionRequester = ViewClickListener(this, 7)
        binding!!.camera.setOnClickListener(permissionRequester)
        binding!!.gallery.setOnClickListener(permissionRequester)
        binding!!.others.setOnClickListener(permissionRequester)
        // getPackageInfo throws NameNotFoundException when the package is absent, and that
        // exception is what decides whether the button is shown.
        val pm: PackageManager = requireMainActivity().packageManager
        val googlePhotosInstalled = try {
            pm.getPackageInfo(PACKAGE_NAME_GOOGLE_PHOTOS, 0)
            true
        } catch (exception: PackageManager.NameNotFoundException) {
            false
        }
        if (!googlePhotosInstalled) {
            UiUtils.hide(binding!!.googlePhotos)
        } else {
            // Truncated to whole pixels; for example, if R.dimen.dp54 resolves to 135 px, the icon
            // is 108 px square.
            val iconSize = (resources.getDimensionPixelSize(R.dimen.dp54) * 0.8f).toInt()
            val mainActivity = requireMainActivity()
            // Google Photos icon scaled to the button size, or null if it can't be loaded
            val icon: Drawable? = try {
                mainActivity.packageManager.getPackageInfo(PACKAGE_NAME_GOOGLE_PHOTOS, 0)
                try {
                    val source = mainActivity.packageManager.getApplicationIcon(PACKAGE_NAME_GOOGLE_PHOTOS)
                    // From API 26 an adaptive icon's foreground layer is used alone, so its
                    // background shape is not drawn on the button.
                    val target = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && source is AdaptiveIconDrawable)
                        source.foreground else source
                    if (source.intrinsicWidth == iconSize && source.intrinsicHeight == iconSize) {
                        target
                    } else {
                        // A drawable that is not a BitmapDrawable makes this cast throw; the catch
                        // below then leaves icon null and the button shows no icon.
                        BitmapDrawable(mainActivity.resources,
                            Bitmap.createScaledBitmap((target as BitmapDrawable).bitmap, iconSize, iconSize, true))
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    null
                }
            } catch (exception: PackageManager.NameNotFoundException) {
                null
            }
            // Only the installed case gets a click listener; the hidden button has none.
            binding!!.googlePhotos.setOnClickListener(permissionRequester)
            binding!!.googlePhotos.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        }

        UiUtils.show(binding!!.others)

        // Both observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and re-added on the next onViewCreated.
        viewModel.pickedImages.observe(viewLifecycleOwner,
            FunctionObserver(ImagePickerStateHandler(this, 0), 0))
        viewModel.statusMessage.observe(viewLifecycleOwner,
            FunctionObserver(ImagePickerStateHandler(this, 1), 0))
        // Restores the path written by onSaveInstanceState, so a camera result that arrives after
        // recreation still resolves to the right file.
        if (savedInstanceState != null)
            FileUtils.cameraPhotoPath = savedInstanceState.getString("cameraPhotoPath")
    }

    /**
     * The please-wait screen is hidden before the base class clears its state.
     */
    override fun clearCache() {
        requireMainActivity().hidePleaseWaitScreen()
        super.clearCache()
    }

    override fun onPermissionDenied(requestCode: Int) {
        // The rationale dialog is shown only when the system says the read permission needs one;
        // its retry action gets the request code.
        if (ActivityCompat.shouldShowRequestPermissionRationale(requireMainActivity(),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            UiUtils.showMessageDialog(requireMainActivity(), R.string.permission_denied, R.string.image_permission_rationale,
                R.string.retry, PermissionRequester(this, requestCode, 0), null, 208)
        }
    }

    override fun onPermissionGranted(requestCode: Int) {
        // The request code is ignored; this replays the pick deferred in pickImageFrom. While
        // nothing was deferred, pendingPickId is 0, which matches no button id, so no picker
        // starts.
        pickImageFrom(pendingPickId)
    }


    fun createFileUri(path: String): Uri {
        val file = File(path)
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Uri.fromFile(file)
        } else { // From including N
            FileProvider.getUriForFile(requireMainActivity(), requireMainActivity().packageName + ".provider", file)
        }
    }

    /**
     * Asks for one openable image document; the result returns to onActivityResult with
     * REQUEST_IMAGE_FROM_OTHERS.
     */
    fun openDocumentPicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        try {
            // Throws ActivityNotFoundException when no app handles the intent; the user then gets
            // a toast and no picker.
            startActivityForResult(intent, REQUEST_IMAGE_FROM_OTHERS)
        }
        catch (exception: Exception) {
            exception.printStackTrace()
            requireMainActivity().showToast()
        }
    }

    /**
     * pickId is a button view id; an id that matches no branch starts nothing after the permission
     * check.
     */
    fun pickImageFrom(pickId: Int) {
        val permissionRequired = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_IMAGES else  Manifest.permission.READ_EXTERNAL_STORAGE
        // When the needed permission is not yet granted, the pick is remembered in pendingPickId
        // and onPermissionGranted replays it later. The camera needs WRITE_EXTERNAL_STORAGE before
        // Tiramisu and the read-images permission from Tiramisu on; every other source needs the
        // read permission.
        if (!requireMainActivity().requestPermission(0, if (pickId == R.id.but_from_camera)
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                permissionRequired else Manifest.permission.WRITE_EXTERNAL_STORAGE) else permissionRequired)) {
            pendingPickId = pickId
            return
        }
        // Set just before any picker launches, and only once the permission check has passed.
        AppOpenAdManager.appWasPaused = true
        when(pickId) {
            R.id.but_from_camera -> {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Every capture goes to the "camera" folder under the app's private files
                // directory; mkdirs creates it on the first use.
                val maxSessions = File(requireMainActivity().filesDir, "camera").apply { mkdirs() }
                FileUtils.emptyFolder(maxSessions)
                val currentDate = Calendar.getInstance()
                // Calendar.MONTH is zero-based, so the first month, value 0, is written as 1; the
                // fields are not zero-padded.
                val currentImagePath = File(maxSessions, "LorriNex(" +
                    "${currentDate[Calendar.DATE]}-${currentDate[Calendar.MONTH] + 1}-${currentDate[Calendar.YEAR]}" +
                            "-${currentDate[Calendar.HOUR_OF_DAY]}-${currentDate[Calendar.MINUTE]}-${currentDate[Calendar.SECOND]}" +
                    ").jpg").path
                // The photo path is kept in FileUtils.cameraPhotoPath before the camera starts so it survives until
                // the result arrives. onSaveInstanceState writes it under "cameraPhotoPath" and
                // onViewCreated reads it back after recreation.
                FileUtils.cameraPhotoPath = currentImagePath
                val uri = createFileUri(currentImagePath)
                // This extra is read only by the fallback launch below; the TakePicture contract
                // receives the URI directly.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                try {
                    // If the contract launch throws, the plain intent is started with request code
                    // 20, and onActivityResult matches that code.
                    takePhotoAR.launch(uri)
                }
                catch (exception: Exception) {
                    startActivityForResult(intent, 20)
                }
            }
            R.id.but_from_gallery -> {
                try {
                    // A launch failure falls back to the document picker, so the user still gets a
                    // chooser.
                    getImageUriAR.launch("image/*")
                }
                catch (exception: Exception) {
                    openDocumentPicker()
                }
            }
            R.id.but_from_google_photos -> {
                val intent = Intent()
                intent.action = Intent.ACTION_PICK
                intent.type = "image/*"
                // Restricting the pick to one package means it fails if that app cannot handle
                // ACTION_PICK; the catch then retries with an explicit activity component.
                intent.`package` = PACKAGE_NAME_GOOGLE_PHOTOS
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                try {
                    startActivityForResult(intent, REQUEST_IMAGE_FROM_GOOGLE_PHOTOS)
                }
                catch (exception: Exception) {
                    try {
                        intent.component = ComponentName(PACKAGE_NAME_GOOGLE_PHOTOS,
                            PACKAGE_NAME_GOOGLE_PHOTOS + ".picker.external.ExternalPickerActivity")
                        startActivityForResult(intent, REQUEST_IMAGE_FROM_GOOGLE_PHOTOS)
                    }
                    catch (exception2: Exception) {
                        // Both attempts failed, so the user gets only a toast.
                        exception2.printStackTrace()
                        requireMainActivity().showToast()
                    }
                }
            }
            R.id.but_from_others -> {
                openDocumentPicker()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The fallback capture (request code 20) brings no data Intent: its photo is at FileUtils.cameraPhotoPath.
        if (requestCode == 20 && data == null) {
            // Hands over the same REQUEST_VIEW_IMAGE_FROM_CAMERA code as the takePhotoAR callback,
            // so both capture paths end in the same handling with a success flag.
            UriResultCallback<Boolean>(this, REQUEST_VIEW_IMAGE_FROM_CAMERA).onActivityResult(resultCode == Activity.RESULT_OK)
        }
        // Any other result without a data Intent is dropped; otherwise FileUtils.getImageUris gets the request and result
        // codes, and the URIs it returns are handed to the view model.
        data?.let { intent ->
            val uris = FileUtils.getImageUris(requestCode, resultCode, intent)
            // Runs in the view model's scope, so the work outlives this fragment's view and is
            // cancelled only when the view model is cleared.
            viewModel.viewModelScope.launch {
                runMultiTask(8, viewModel, uris)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // AndroidX requires result launchers to be registered before the fragment is created;
        // registering here keeps both launchers ready before any click.
        getImageUriAR = registerForActivityResult(ActivityResultContracts.GetContent(),
            UriResultCallback<Uri?>(this, REQUEST_VIEW_IMAGE_FROM_GALLERY))
        takePhotoAR = registerForActivityResult(ActivityResultContracts.TakePicture(),
            UriResultCallback<Boolean>(this, REQUEST_VIEW_IMAGE_FROM_CAMERA))
        viewModel = ViewModelProvider(this).get(ImagePickerViewModel::class.java)
    }

    /**
     * 30 and 40 are request codes for startActivityForResult; 0 and 1 are passed only to
     * UriResultCallback, so they never collide with request code 20.
     */
    companion object {
        private const val PACKAGE_NAME_GOOGLE_PHOTOS = "com.google.android.apps.photos"
        private const val REQUEST_IMAGE_FROM_GOOGLE_PHOTOS = 30
        private const val REQUEST_IMAGE_FROM_OTHERS = 40
        private const val REQUEST_VIEW_IMAGE_FROM_GALLERY = 0
        private const val REQUEST_VIEW_IMAGE_FROM_CAMERA = 1
    }
}
