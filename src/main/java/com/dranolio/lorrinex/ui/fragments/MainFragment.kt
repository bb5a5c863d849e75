/*
 * Runs the home editing screen. It binds the layout's views by hand, routes action-bar, drawer and
 * back presses, and keeps the menu, title and bottom buttons in step with a counter held by vm.
 * That counter is set to 0 by showHome after the image is cleared, to 1 by resetDrawing, and
 * compared with 2 in several places. Together with isEnabled on binding.ruler and
 * binding.strokeWidthContainer, it decides what updateMenuState, updateToolbarUi and updateTitle
 * show, so they are called again after any of these changes. Image state lives in ImageViewModel's
 * companion fields and in mainActivity.getViewModel(), which clearImage recycles and empties.
 * Loading, zooming and applying run in coroutines on lifecycleScope, and permission-gated actions
 * store their arguments and resume in onPermissionGranted by request code.
 */
package com.dranolio.lorrinex.ui.fragments

import android.Manifest
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import app.actions.ActivityFragment
import app.actions.LoadImageCoroutine
import app.actions.MainFragmentAction
import app.actions.MainFragmentClickListener
import app.actions.MainFragmentCoroutine
import app.actions.MainFragmentHandler
import app.actions.MainFragmentSaveAction
import app.actions.PermissionRequester
import app.actions.StrokeSliderListener
import app.actions.ToolViewModel
import app.actions.ZoomAnimationCoroutine
import app.lorrinex.handlers.PostedRunnable
import app.lorrinex.handlers.SuspendJob
import app.lorrinex.utils.FileUtils
import app.lorrinex.utils.UiUtils
import callbacks.ExportCallback
import com.dranolio.lorrinex.MainActivity
import com.dranolio.lorrinex.R
import com.dranolio.lorrinex.vac.RenderView
import com.dranolio.lorrinex.views.PreviewBall
import com.dranolio.lorrinex.views.Ruler
import androidx.lifecycle.ViewModelProvider
import com.dranolio.lorrinex.databinding.FragmentHomeBinding
import dialogs.MessageDialogFragment
import dialogs.ExportDialogFragment
import dialogs.ToggleOptionsDialog
import app.drawing.Binarizer
import app.drawing.renderLayer
import history.BinarizeChange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.DismissAction
import app.lorrinex.handlers.ImageViewModel
import app.lorrinex.handlers.updateProject
import tasks.OpenImageAction
import kotlin.math.ceil
import kotlin.math.sqrt

class MainFragment : ActivityFragment() {
  /**
   * Assigned in onAttach; being lateinit, any read before that throws. Its counter LiveData is the
   * screen state that the update methods switch on.
   */
  lateinit var vm: ToolViewModel
  /**
   * Non-null only between onCreateView and onDestroyView. Almost every method dereferences it with
   * !!, so they must not run outside that window.
   */
  @JvmField
  var binding: FragmentHomeBinding? = null
  /**
   * Set in onCreateOptionsMenu and cleared in onDestroyView; every menu update checks it for null
   * first, because the options menu can be created after the view.
   */
  var menu: Menu? = null
  /**
   * Set by updateZoom when it starts a zoom job. While it is true, further updateZoom calls only
   * record pendingScale.
   */
  var zoomBusy = false
  /**
   * The defaultScale captured when the intensity ruler opens; commitIntensity compares against it
   * to decide whether an undo step is needed.
   */
  var savedScale = 0f
  /**
   * Latest scale asked of updateZoom: while zoomBusy, repeated calls overwrite it, so with calls
   * for 3 and then 5 only 5 remains.
   */
  var pendingScale = 0f
  @JvmField
  var imageLoading = false
  /**
   * Arguments of a loadImageWithName call that waited for permission request 10;
   * onPermissionGranted replays them with !!, so they must be stored before that request
   * completes.
   */
  var pendingPath: String? = null
  var pendingName: String? = null
  var requestedWidth = 0
  var requestedHeight = 0
  /**
   * Optional callback passed through to LoadImageCoroutine once the deferred load for request 10
   * runs.
   */
  var pendingCallback: ((Any?) -> Any?)? = null
  /**
   * Editing tool: updateToolbarUi marks butColorize active for 1, butMove for 2 and butGray for
   * any other value. updateMenuState shows the intensity item only for 0.
   */
  var currentMode = 2
  /**
   * Kept together with currentMode. hasChanges is false only for the pair currentMode 2,
   * previousMode 1, which clearImage and resetDrawing restore.
   */
  var previousMode = 1
  /**
   * Copies of ImageViewModel.strokeWidth and brightnessFactor taken each time toggleStrokeWidth
   * opens the panel.
   */
  var savedContrast = 1.0f
  var savedBrightness = 1.0f

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked for
    // this fragment.
    setHasOptionsMenu(true)
    val view = inflater.inflate(R.layout.fragment_home, container, false)
    // Id of the view that is looked up next, reported if it is missing
    var missingId = R.id.blur_radius
    // Each lookup that returns null leaves this block through return@bind. Control then falls to
    // the throw below, with missingId naming the view that was not found.
    run bind@{
      val blurRadius = UiUtils.findChildViewById(R.id.blur_radius, view) as TextView? ?: return@bind
      missingId = R.id.bottom_buttons
      val bottomButtons = UiUtils.findChildViewById(R.id.bottom_buttons, view) as ConstraintLayout? ?: return@bind
      missingId = R.id.but_colorize
      val butColorize = UiUtils.findChildViewById(R.id.but_colorize, view) as ImageButton? ?: return@bind
      missingId = R.id.but_export
      val butExport = UiUtils.findChildViewById(R.id.but_export, view) as ImageButton? ?: return@bind
      missingId = R.id.but_gray
      val butGray = UiUtils.findChildViewById(R.id.but_gray, view) as ImageButton? ?: return@bind
      missingId = R.id.but_move
      val butMove = UiUtils.findChildViewById(R.id.but_move, view) as ImageButton? ?: return@bind
      missingId = R.id.but_pick_a_photo
      val butPickAPhoto = UiUtils.findChildViewById(R.id.but_pick_a_photo, view) as ImageButton? ?: return@bind
      // The root itself must be a ConstraintLayout; otherwise this cast throws ClassCastException
      // instead of the missing-view error.
      val mainLayout = view as ConstraintLayout
      missingId = R.id.preview_ball
      val previewBall = UiUtils.findChildViewById(R.id.preview_ball, view) as PreviewBall? ?: return@bind
      missingId = R.id.render_view
      val renderView = UiUtils.findChildViewById(R.id.render_view, view) as RenderView? ?: return@bind
      missingId = R.id.ruler
      val ruler = UiUtils.findChildViewById(R.id.ruler, view) as Ruler? ?: return@bind
      missingId = R.id.stroke_blur_slider
      val strokeBlurSlider = UiUtils.findChildViewById(R.id.stroke_blur_slider, view) as SeekBar? ?: return@bind
      missingId = R.id.stroke_width_cancel
      val strokeWidthCancel = UiUtils.findChildViewById(R.id.stroke_width_cancel, view) as ImageButton? ?: return@bind
      missingId = R.id.stroke_width_checkbox
      val strokeWidthCheckbox = UiUtils.findChildViewById(R.id.stroke_width_checkbox, view) as CheckBox? ?: return@bind
      missingId = R.id.stroke_width_container
      val strokeWidthContainer = UiUtils.findChildViewById(R.id.stroke_width_container, view) as ConstraintLayout? ?: return@bind
      missingId = R.id.stroke_width_ok
      val strokeWidthOk = UiUtils.findChildViewById(R.id.stroke_width_ok, view) as ImageButton? ?: return@bind
      missingId = R.id.stroke_width_slider
      val strokeWidthSlider = UiUtils.findChildViewById(R.id.stroke_width_slider, view) as SeekBar? ?: return@bind
      binding = FragmentHomeBinding(
        blurRadius,
        bottomButtons,
        butColorize,
        butExport,
        butGray,
        butMove,
        butPickAPhoto,
        mainLayout,
        previewBall,
        renderView,
        ruler,
        strokeBlurSlider,
        strokeWidthCancel,
        strokeWidthCheckbox,
        strokeWidthContainer,
        strokeWidthOk,
        strokeWidthSlider
      )
      // Success returns here from onCreateView, so the lines after the block run only when a view
      // was missing.
      return mainLayout
    }
    // For a missing stroke_width_ok view, for example, missingId still holds R.id.stroke_width_ok,
    // and its full resource name goes into the message.
    val resourceName = view.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: $resourceName")
  }

  override fun onDestroyView() {
    // Both references are dropped so the destroyed view hierarchy and menu are not kept alive by
    // the fragment, which may outlive its view.
    super.onDestroyView()
    menu = null
    binding = null
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Uses this fragment's own store, so the model is scoped to the fragment rather than the
    // activity.
    val provider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
    val modelClass = ToolViewModel::class
    // qualifiedName is null for local and anonymous classes, and such classes cannot be keyed.
    val canonicalName = modelClass.qualifiedName
      ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
    // The key has the same form that ViewModelProvider.get(Class) builds by default, so the same
    // stored ToolViewModel is returned on every attach while the store lives.
    vm = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", modelClass.java)
  }

  override fun onCreateOptionsMenu(
    menu: Menu,
    inflater: MenuInflater,
  ) {
    inflater.inflate(R.menu.action_bar_home, menu)
    this.menu = menu
    // On narrow screens cancel and ok are only shown if there is room
    if ((MainActivity.screenWidth / mainActivity.resources!!.displayMetrics.density).toInt() < 350) {
      menu.findItem(R.id.action_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
      menu.findItem(R.id.action_ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
    }
    // Sets item visibility, undo/redo state and title for the current state, since the menu did
    // not exist when those were last updated.
    updateMenuState()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // While the please-wait screen is up, every action-bar press is consumed with a toast instead
    // of acting.
    if (mainActivity.isPleaseWaitActive()) {
      val message = mainActivity.getString(R.string.please_wait)
      val toast = Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT)
      // Shows the toast near the top, offset by the pixel value of UiUtils.dpToPx(mainActivity,
      // 56).
      toast.setGravity(Gravity.TOP, 0, UiUtils.dpToPx(mainActivity, 56))
      toast.show()
      return true
    }
    when (item.itemId) {
      android.R.id.home -> {
        try {
          val drawerLayout = mainActivity.findViewById<DrawerLayout>(R.id.drawer_layout)
          drawerLayout.openDrawer(Gravity.LEFT)
        } catch (t: Exception) {
          t.printStackTrace()
        }
        return true
      }

      R.id.action_cancel -> {
        // Only the positive action is given, so dismissing the dialog discards nothing.
        UiUtils.showMessageDialog(mainActivity, null, R.string.discard_changes_quest, 0, MainFragmentAction(this, 0), null, 221)
        return true
      }

      R.id.action_intensity -> {
        // Captured before the ruler can change defaultScale, so commitIntensity can tell whether
        // anything moved.
        savedScale = mainActivity.defaultScale
        val differenceBr = mainActivity.blurRadius
        val mainFragmentHandler = MainFragmentHandler(this, 2)
        // Enabling the ruler marks the intensity panel as open for updateMenuState, updateTitle,
        // onBackPressed and applyChanges.
        binding!!.ruler.isEnabled = true
        UiUtils.fadeIn(binding!!.ruler)
        binding!!.ruler.apply {
          // Find the power of ten that turns min, max and step into whole numbers
          var scale = 1f
          // Each loop multiplies by ten until the value times scale has no fraction. For min 0,
          // max 25 and step 1 every loop stops at 1, so valueScale stays 1.
          while (0f * scale - (0f * scale).toInt() != 0f) scale *= 10
          valueScale = scale

          scale = 1f
          while (25f * scale - (25f * scale).toInt() != 0f) scale *= 10
          if (scale > valueScale) valueScale = scale

          scale = 1f
          while (1f * scale - (1f * scale).toInt() != 0f) scale *= 10
          if (scale > valueScale) valueScale = scale

          decimals = 0
          var checkScale = 10f
          // Counts the powers of ten in valueScale. With valueScale 1, 1/10 is below 1, so
          // decimals stays 0; valueScale 100 would give 2.
          while (valueScale / checkScale >= 1f) {
            decimals++
            checkScale *= 10
          }

          // Convert float values to integer values
          minValue = (0f * valueScale).toInt()
          maxValue = (25f * valueScale).toInt()
          step = (valueScale).toInt()

          // Runs after the new range is set, so the scroll position is brought within it before
          // the value is assigned.
          clampScroll()

          setOnVisibleValueChanged(mainFragmentHandler)
          // Set after the listener is registered, so the handler also receives this starting
          // value.
          currentValue = differenceBr.toFloat()
        }
        // Runs after the ruler's pending layout pass, when its size is known.
        binding!!.ruler.post(PostedRunnable(this, 13))
        updateMenuState()
        updateToolbarUi()
        return true
      }

      R.id.action_ok -> {
        applyChanges()
        return true
      }

      R.id.action_redo -> {
        // Takes the most recently undone step from history, reapplies it and pushes it back on
        // undo, so undo and redo move steps between the two lists.
        if (mainActivity.getViewModel().history.isNotEmpty()) {
          val filter = mainActivity.getViewModel().history.removeAt(
            mainActivity.getViewModel().history.lastIndex
          )
          filter.redo()
          mainActivity.getViewModel().undo.add(filter)
        }
        updateUndoRedoIcons()
        return true
      }

      R.id.action_stroke_width -> {
        toggleStrokeWidth(!binding!!.strokeWidthContainer.isEnabled)
        return true
      }

      R.id.action_undo -> {
        // Mirror of redo: the last entry of undo is reverted and moved to history, where redo can
        // pick it up.
        if (mainActivity.getViewModel().undo.isNotEmpty()) {
          val filter = mainActivity.getViewModel().undo.removeAt(
            mainActivity.getViewModel().undo.lastIndex
          )
          filter.undo()
          mainActivity.getViewModel().history.add(filter)
        }
        updateUndoRedoIcons()
        return true
      }
    }
    // Ids not listed above are also reported as handled, so no other handler receives them.
    return true
  }

  override fun onResume() {
    super.onResume()
    // The first matching case wins. When isFirstLaunch is false the fragment goes on to the
    // drawing screen, and the save-dialog and restore flags are left untouched.
    when {
      !mainActivity.isFirstLaunch -> navigateTo(R.id.destination_drawing)
      mainActivity.saveDialogShown -> {
        // Reset the flags
        mainActivity.saveDialogShown = false
        mainActivity.restoreSession = false
        mainActivity.pendingImageType?.let {
          // Loading starts only when a pending image type is set; otherwise the flags are just
          // cleared.
          loadImageFromPath(it)
        }
      }
      mainActivity.restoreSession -> {
        mainActivity.restoreSession = false
        UiUtils.hide(binding!!.butPickAPhoto)
        // False keeps projectEntity and the project folder, dropping only bitmaps, history and
        // modes before the session is reloaded.
        clearImage(false)
        lifecycleScope.launch { MainFragmentCoroutine(this@MainFragment, 1).invoke() }
      }
    }
    // A native ad load is requested only when an app-open ad is already present.
    if (mainActivity.appOpenAd != null) {
      mainActivity.loadNativeAd()
    }
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    // The same listener, created with 2, serves the pick button and all four bottom buttons, so it
    // must tell them apart by the view it receives.
    val mainFragmentClickListener = MainFragmentClickListener(this, 2)
    binding!!.butPickAPhoto.setOnClickListener(mainFragmentClickListener)
    // The top margin is taken from half the screen width in landscape and half the height
    // otherwise.
    updateTopMargin(if (mainActivity.resources!!.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) MainActivity.screenWidth else MainActivity.screenHeight)
    binding!!.butMove.setOnClickListener(mainFragmentClickListener)
    binding!!.butGray.setOnClickListener(mainFragmentClickListener)
    binding!!.butColorize.setOnClickListener(mainFragmentClickListener)
    binding!!.butExport.setOnClickListener(mainFragmentClickListener)
    // Progress is sqrt(strokeWidth) × 100 on a 0–200 range: strokeWidth 1 gives 100 and 2.25 gives
    // 150. Values above 4 would exceed the SeekBar's maximum.
    binding!!.strokeWidthSlider.max = 200
    binding!!.strokeWidthSlider.progress = (sqrt(ImageViewModel.strokeWidth) * 100).toInt()
    // brightnessFactor 0.5 gives progress 50; this slider keeps its default maximum.
    binding!!.strokeBlurSlider.progress = (ImageViewModel.brightnessFactor * 100).toInt()
    binding!!.strokeWidthCheckbox.isChecked = mainActivity.getViewModel().fitToScreen
    binding!!.strokeWidthCheckbox.setOnClickListener(MainFragmentClickListener(this, 0))
    // One listener instance is shared by both sliders, so it must check which SeekBar is
    // reporting.
    val widthListener = StrokeSliderListener(this)
    binding!!.strokeWidthSlider.setOnSeekBarChangeListener(widthListener)
    binding!!.strokeBlurSlider.setOnSeekBarChangeListener(widthListener)
    // Ok and cancel share one listener, created with 1, which must tell the two buttons apart.
    val toolBarClick = MainFragmentClickListener(this, 1)
    binding!!.strokeWidthOk.setOnClickListener(toolBarClick)
    binding!!.strokeWidthCancel.setOnClickListener(toolBarClick)
    // isEnabled on binding.strokeWidthContainer and binding.ruler marks an open panel;
    // onBackPressed, updateMenuState and updateTitle test it.
    binding!!.strokeWidthContainer.isEnabled = false
    binding!!.ruler.isEnabled = false
    val counter = vm.counter
    val mainFragmentHandler = MainFragmentHandler(this, 0)
    // Bound to viewLifecycleOwner, so observation stops in onDestroyView and a new observer is
    // added with each new view.
    counter.observe(viewLifecycleOwner) { mainFragmentHandler(it) }
    mainActivity.getViewModel().currentPath?.let {
      // Cleared before opening, so a path handed over once is not reopened when the view is
      // created again.
      mainActivity.getViewModel().currentPath = null
      openProjectPath(it)
    }
  }

  override fun onBackPressed() {
    when {
      // Back closes the innermost open UI first: the stroke panel, then the ruler, then applies
      // pending edits in state 2.
      binding!!.strokeWidthContainer.isEnabled -> toggleStrokeWidth(false)
      binding!!.ruler.isEnabled -> {
        commitIntensity()
        updateMenuState()
        updateToolbarUi()
      }

      vm.counter.value == 2 -> applyChanges()
      // Only asks for exit confirmation when nothing is unsaved and no image is loaded; otherwise
      // newProject decides.
      !ImageViewModel.wasShared && ImageViewModel.cachedBitmap == null -> {
        // The positive answer runs MainFragmentAction with 8; a negative answer only closes the
        // dialog.
        MessageDialogFragment().apply {
          okText = this@MainFragment.getString(R.string.yes)
          cancelText = this@MainFragment.getString(R.string.no)
          messageText = this@MainFragment.getString(R.string.exit_confirmation)
          positiveAction = MainFragmentAction(this@MainFragment, 8)
        }.show(mainActivity.supportFragmentManager, "ExitWithAdDialog")
      }

      else -> newProject()
    }
  }

  override fun onMenuItemSelected(item: MenuItem) {
    // Same please-wait guard as onOptionsItemSelected, but nothing is returned to the caller.
    if (mainActivity.isPleaseWaitActive()) {
      val message = mainActivity.getString(R.string.please_wait)
      val toast = Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT)
      toast.setGravity(Gravity.TOP, 0, UiUtils.dpToPx(mainActivity, 56))
      toast.show()
      return
    }
    when (item.itemId) {
      R.id.destination_my_images -> navigateTo(R.id.destination_my_images)
      R.id.destination_my_projects -> navigateTo(R.id.destination_my_projects)
      R.id.nav_export -> showExportDialog()
      R.id.nav_help -> navigateTo(R.id.destination_help)
      R.id.nav_new_project -> newProject()
      // Saving goes through mainActivity.exportImage, which receives the continuation
      // MainFragmentAction(this, 2).
      R.id.nav_save -> mainActivity.exportImage(MainFragmentAction(this, 2))
      R.id.nav_save_as -> mainActivity.showProjectNameDialog(MainFragmentHandler(this, 6))
      R.id.nav_screen_rotation -> {
        val dialog = ToggleOptionsDialog()
        // The six slots hold id, label and icon for the first option, then the same three for the
        // second.
        val options = dialog.options
        options[0] = R.id.lock_rotation
        options[1] = R.string.lock
        options[2] = R.drawable.ic_lock_screen_rotation_24
        options[3] = R.id.unlock_rotation
        options[4] = R.string.unlock
        options[5] = R.drawable.ic_unlock_screen_rotation_24
        // Preselects the option matching the current ImageViewModel.rotationLocked flag.
        dialog.selectedId = if (!ImageViewModel.rotationLocked) R.id.unlock_rotation else R.id.lock_rotation
        dialog.onOptionSelected = MainFragmentHandler(this, 4)
        dialog.show(mainActivity.supportFragmentManager, "ScreenRotationDialog")
      }

      R.id.nav_swipe_right -> {
        val dialog = ToggleOptionsDialog()
        val options = dialog.options
        options[0] = R.id.lock_swipe
        options[1] = R.string.lock
        options[2] = R.drawable.ic_lock_swipe_24
        options[3] = R.id.unlock_swipe
        options[4] = R.string.unlock
        options[5] = R.drawable.ic_unlock_swipe_24
        // Same layout of six slots as the rotation dialog, preselected from
        // ImageViewModel.swipeLocked.
        dialog.selectedId = if (!ImageViewModel.swipeLocked) R.id.unlock_swipe else R.id.lock_swipe
        dialog.onOptionSelected = MainFragmentHandler(this, 3)
        dialog.show(mainActivity.supportFragmentManager, "SwipeDialog")
      }

      else -> { /* Do nothing */ }
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // The pick button is placed again for the new orientation, using the same width-or-height
    // choice as onViewCreated.
    updateTopMargin(if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) MainActivity.screenWidth else MainActivity.screenHeight)
    // When binding.ruler is enabled, its ticks are dropped and it is redrawn, and its value is set
    // again from blurRadius.
    if (binding!!.ruler.isEnabled) {
      binding!!.ruler.apply {
        ticks = null
        invalidate()
        currentValue = mainActivity.blurRadius.toFloat()
      }
    }
  }

  // Explains why the image permission is needed and offers to retry
  override fun onPermissionDenied(requestCode: Int) {
    // When the system says no rationale should be shown, for example after the user chose not to
    // be asked again, the denial ends silently.
    if (ActivityCompat.shouldShowRequestPermissionRationale(
        mainActivity,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          Manifest.permission.READ_MEDIA_IMAGES
        } else {
          Manifest.permission.READ_EXTERNAL_STORAGE
        }
      )
    ) {
      // Offers a retry button wired to PermissionRequester with the same request code, so a later
      // grant still reaches onPermissionGranted.
      UiUtils.showMessageDialog(
        mainActivity,
        R.string.permission_denied,
        R.string.image_permission_rationale,
        R.string.retry,
        PermissionRequester(this, requestCode, 1),
        null,
        208
      )
    }
  }

  // Continues the action that waited for request 10 or 20
  override fun onPermissionGranted(requestCode: Int) {
    when (requestCode) {
      // The !! reads rely on loadImageWithName having stored these fields when it asked for
      // permission 10.
      10 -> loadImageWithName(pendingPath!!, pendingName!!, requestedWidth, requestedHeight, pendingCallback)
      20 -> navigateTo(R.id.destination_my_images)
    }
  }

  // Resets the filter threshold, the history and the modes
  suspend fun resetDrawing() {
    // The layer is rendered on Dispatchers.Default, and the function waits for it before resetting
    // the rest.
    mainActivity.getViewModel().colorizer?.let {
      withContext(Dispatchers.Default) { it.renderLayer(2) }
    }
    // The threshold goes to 0 only when a filter exists; without one, nothing is created here.
    mainActivity.getViewModel().bitmapFilter?.threshold = 0f
    mainActivity.clearHistory()
    previousMode = 1
    currentMode = 2
    // Set last, so observers of the counter see the cleared history and reset modes.
    vm.setCounter(1)
  }

  fun animateScale(scale: Float, animate: Boolean, callback: () -> Any?) {
    // Without a filter the animation starts from 0.
    val start = mainActivity.getViewModel().bitmapFilter?.threshold ?: 0f

    // When the target equals the start, the callback runs at once, in the caller's frame, and no
    // coroutine is launched.
    if (scale == start) {
      callback()
    } else {
      lifecycleScope.launch { ZoomAnimationCoroutine(this@MainFragment, start, scale, animate, callback).invoke() }
    }
  }

  fun loadImageWithName(path: String, name: String, width: Int, height: Int, callback: ((Any?) -> Any?)?) {
    // requestPermission returning true means the load can start now. Otherwise the arguments are
    // stored for request 10, overwriting any earlier pending load.
    if (mainActivity.requestPermission(
        10,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          Manifest.permission.READ_MEDIA_IMAGES
        } else {
          Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
      )
    ) {
      // The wait screen is shown before the coroutine starts, so menu presses are refused while it
      // runs.
      MainActivity.showPleaseWaitScreen(mainActivity)
      lifecycleScope.launch { LoadImageCoroutine(this@MainFragment, callback, width, height, path, name).invoke() }
    } else {
      pendingPath = path
      pendingName = name
      requestedWidth = width
      requestedHeight = height
      pendingCallback = callback
    }
  }

  val hasChanges: Boolean
    get() = currentMode != 2 || previousMode != 1

  fun navigateTo(itemId: Int) {
    try {
      // Any exception from here on is printed and swallowed, for example a navigate call made when
      // the current destination has no such action.
      val navDrawer = NavHostFragment.findNavController(this)
      when (itemId) {
        R.id.destination_drawing ->
          navDrawer
            .navigate(
              R.id.action_home_to_drawing, bundleOf(), null
            )

        R.id.destination_help -> {
          menu?.let {
            // Resets the undo and redo icons to full opacity before leaving for the help screen.
            it.findItem(R.id.action_undo).icon?.alpha = 255
            it.findItem(R.id.action_redo).icon?.alpha = 255
          }
          navDrawer.navigate(R.id.action_home_to_help, bundleOf(), null)
        }

        R.id.destination_image_picker ->
          navDrawer
            .navigate(R.id.action_home_to_image_picker, bundleOf(), null)

        // Navigates only if permission is already granted; otherwise request code 20 continues it
        // in onPermissionGranted.
        R.id.destination_my_images ->
          if (mainActivity.requestPermission(
              20,
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
              } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
              }
            )
          ) {
            navDrawer
              .navigate(
                R.id.action_home_to_my_images, bundleOf(), null
              )
          }

        R.id.destination_my_projects ->
          navDrawer
            .navigate(
              R.id.action_home_to_my_projects, bundleOf(), null
            )
      }
    } catch (ex: Exception) {
      ex.printStackTrace()
    }
  }

  // Hides the intensity ruler and records the change if the scale differs
  fun commitIntensity() {
    // Does nothing unless binding.ruler is visible. An undo step and the saved "key_br" value are only
    // written when the scale differs from savedScale.
    if (binding!!.ruler.visibility == View.VISIBLE) {
      // Disabling first closes the panel for updateMenuState and updateTitle, which callers run
      // right after.
      binding!!.ruler.isEnabled = false
      UiUtils.fadeOut(binding!!.ruler)
      if (savedScale != mainActivity.defaultScale) {
        // add to undo
        mainActivity.pushUndoState(
          BinarizeChange(
            mainActivity,
            mainActivity.defaultScale, savedScale
          )
        )
        // save blur radius to settings
        UiUtils.putIntPref(
          mainActivity,
          "key_br",
          mainActivity.blurRadius
        )
      }
    }
  }

  fun loadImageFromPath(path: String) {
    // Built once and shared by both dialog answers, so the same image is opened whether or not the
    // project is saved first.
    val openImage = OpenImageAction(this, 1, path)
    // With unsaved changes the user is asked to save first; both answers end by opening the image.
    if (ImageViewModel.wasShared) {
      UiUtils.showMessageDialog(
        mainActivity,
        R.string.you_have_an_open_project,
        R.string.save_changes_quest,
        0,
        MainFragmentSaveAction(this, openImage, 1),
        DismissAction(openImage, 11),
        156
      )
    } else {
      openImage()
    }
  }

  fun openProjectPath(projectPath: String) {
    // Keeps binding.butPickAPhoto from fading in while the project loads.
    imageLoading = true
    MainActivity.showPleaseWaitScreen(mainActivity)
    val imageViewModel = mainActivity.getViewModel()
    val loadBitmap = MainFragmentHandler(this, 1)
    val modeImage = ImageViewModel.cachedBitmap
    // If the cached bitmap already comes from this path, the handler runs at once with true and no
    // load is started.
    if (modeImage != null && modeImage.path == projectPath) {
      loadBitmap(true)
      return
    }
    // Launched on the ImageViewModel's scope with the Main dispatcher, so the job belongs to that
    // view model rather than to this fragment's lifecycle.
    imageViewModel.viewModelScope.launch(Dispatchers.Main) {
      SuspendJob(loadBitmap, imageViewModel, projectPath, 3).invoke()
    }
  }

  fun updateZoom(newScale: Float) {
    // Create the filter for the threshold value if there is none yet
    if (mainActivity.getViewModel().bitmapFilter == null) {
      // Needs ImageViewModel.cachedBitmap set, or the !! throws.
      mainActivity.getViewModel().bitmapFilter = Binarizer(ImageViewModel.cachedBitmap!!)
    }
    // While busy, only remember the latest scale
    if (zoomBusy) {
      pendingScale = newScale
      return
    }
    // Return if the new scale equals the previous scale
    if (newScale == mainActivity.defaultScale) {
      return
    }
    // Claims the busy flag before launching, so calls arriving while the zoom job runs only update
    // pendingScale.
    zoomBusy = true
    // defaultScale is updated before the work finishes, so a repeat call with the same value
    // returns at the equality check.
    mainActivity.defaultScale = newScale
    pendingScale = newScale
    MainActivity.showPleaseWaitScreen(mainActivity)
    lifecycleScope.launch { MainFragmentCoroutine(this@MainFragment, 3).invoke() }
  }

  // If intensity is currently selected, commit it, else apply the changes
  fun applyChanges() {
    if (binding!!.ruler.isEnabled) {
      commitIntensity()
      updateMenuState()
      updateToolbarUi()
    } else {
      // Launched on lifecycleScope, so the apply job is cancelled if the fragment is destroyed.
      lifecycleScope.launch { MainFragmentCoroutine(this@MainFragment, 4).invoke() }
    }
  }

  // Recycles the bitmaps and resets the editing state
  fun clearImage(configChange: Boolean) {
    // Clear colorizer and bitmapFilter
    mainActivity.getViewModel().colorizer?.apply {
      // The colorizer's bitmaps are recycled before its reference is dropped, so their memory is
      // released even if another object still holds the colorizer.
      colorBuffer.recycle()
      alphaMask?.recycle()
      eraseMask?.recycle()
      alphaMask = null
      eraseMask = null
    }
    mainActivity.getViewModel().colorizer = null
    mainActivity.getViewModel().bitmapFilter = null
    // Bounds and crop rectangle are emptied in place rather than replaced.
    mainActivity.getViewModel().bounds.setEmpty()
    mainActivity.getViewModel().cropRect.setEmpty()
    mainActivity.clearHistory()
    mainActivity.getViewModel().currentPath = null
    // Both companion flags are reset, so after a clear onBackPressed and newProject no longer see
    // unsaved work.
    ImageViewModel.saving = false
    ImageViewModel.wasShared = false
    // Clear bitmaps
    ImageViewModel.cachedBitmap?.let {
      // All three bitmaps of the cached image are recycled, so any view still drawing them must
      // not use them after this call.
      it.original.recycle()
      it.binarized.recycle()
      it.mask.recycle()
    }
    ImageViewModel.cachedBitmap = null
    // Reset variables
    previousMode = 1
    currentMode = 2
    // Only a full reset drops images and calls FileUtils.emptyFolder.
    if (configChange) {
      mainActivity.getViewModel().projectEntity = null
      FileUtils.emptyFolder(FileUtils.getCurrentProjectDir(mainActivity))
    }
  }

  fun updatePreview() {
    val zoom = mainActivity.minZoom
    val preview = ImageViewModel.brightnessFactor
    // Half the zoom, capped at 64 and raised to at least 1, times brightnessFactor. minZoom 10
    // with factor 0.5 gives 5 × 0.5 = 2.5; minZoom 200 caps at 64; minZoom 1 gives 1.
    var multiplier = zoom / 2f
    if (multiplier > 64f) multiplier = 64f
    val radius = (if (multiplier < 1f) 1f else multiplier) * preview
    // Continuing that example with zoomScale 1: (5 + 2.5) × 1 × 2 = 15, and ceil leaves 15.
    val diameter = ceil((mainActivity.minZoom / 2f + radius) * mainActivity.getViewModel().zoomScale * 2).toInt()
    // The result of UiUtils.dpToPx(mainActivity, 4) is added to the diameter for the square size.
    val scale = UiUtils.dpToPx(mainActivity, 4) + diameter
    val layoutParams = binding!!.previewBall.layoutParams
    // Width and height get the same value, so the preview stays square.
    layoutParams.width = scale
    layoutParams.height = scale
    binding!!.previewBall.layoutParams = layoutParams
    // The unscaled minZoom is passed as the stroke thickness, while the ball's size includes
    // zoomScale.
    binding!!.previewBall.pathThickness = zoom
  }

  fun showExportDialog() {
    if (ImageViewModel.cachedBitmap != null) {
      // An interstitial ad is requested before the dialog opens.
      mainActivity.loadInterstitialAd()
      val dialog = ExportDialogFragment()
      dialog.apply {
        // Case-sensitive search anywhere in the name: "photo.webp" and "a.png" give png, while
        // "photo.PNG" gives jpg.
        format = if (ImageViewModel.cachedBitmap!!.name.indexOf("png", 0) >= 0 ||
          ImageViewModel.cachedBitmap!!.name.indexOf("webp", 0) >= 0
        )
          "png"
        else "jpg"
        // Null when no project is open; the dialog receives that null as it is.
        fileName = mainActivity.getViewModel().projectEntity?.title
        width = ImageViewModel.cachedBitmap!!.original.width
        height = ImageViewModel.cachedBitmap!!.original.height
        originalWidth = ImageViewModel.cachedBitmap!!.originalWidth
        originalHeight = ImageViewModel.cachedBitmap!!.originalHeight
        // Not cancelable, so the dialog must be closed through its own buttons.
        isCancelable = false
        onExported = ExportCallback(this@MainFragment, 1)
      }
      UiUtils.showDialog(mainActivity, dialog, "ExportDialog")
    } else {
      val message = mainActivity.getString(R.string.nothing_to_export)
      val toast = Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT)
      toast.setGravity(Gravity.TOP, 0, UiUtils.dpToPx(mainActivity, 56))
      toast.show()
    }
  }

  fun toggleStrokeWidth(visible: Boolean) {
    if (visible) {
      // Show the stroke width UI
      UiUtils.fadeIn(binding!!.strokeWidthContainer)
      binding!!.strokeWidthContainer.isEnabled = true
      // Taken each time the panel opens, so they reflect the values in force when it was opened.
      savedContrast = ImageViewModel.strokeWidth
      savedBrightness = ImageViewModel.brightnessFactor
      // The slider is refreshed from the current width on every open, using the same square-root
      // scale as onViewCreated.
      binding!!.strokeWidthSlider.progress = (sqrt(savedContrast) * 100).toInt()
      binding!!.strokeWidthCheckbox.isChecked = mainActivity.getViewModel().fitToScreen
    } else {
      // Hide the stroke width UI
      UiUtils.fadeOut(binding!!.strokeWidthContainer)
      binding!!.strokeWidthContainer.isEnabled = false
    }
    // Show the brush stroke preview
    if (visible) {
      UiUtils.fadeIn(binding!!.previewBall)
      binding!!.previewBall.scaleFactor = mainActivity.getViewModel().zoomScale
      binding!!.previewBall.pathThickness = mainActivity.minZoom
      // While the panel is open, scale changes of the render view are reported through
      // MainFragmentAction with 7; closing unregisters it.
      binding!!.renderView.setOnScaleFactorUpdated(MainFragmentAction(this, 7))
      updatePreview()
    } else if (binding!!.previewBall.visibility == View.VISIBLE) {
      UiUtils.fadeOut(binding!!.previewBall)
      binding!!.renderView.setOnScaleFactorUpdated(null)
    }
    // Refreshes the menu so state 2 hides all items while the panel is open.
    updateMenuState()
  }

  // Without an image the pick button is shown; with unsaved changes the user is asked first
  fun newProject() {
    if (ImageViewModel.cachedBitmap == null) {
      // With no image there is nothing to discard, so only binding.butPickAPhoto is shown.
      UiUtils.fadeIn(binding!!.butPickAPhoto)
    } else if (ImageViewModel.wasShared) {
      UiUtils.showMessageDialog(
        mainActivity,
        null,
        R.string.save_changes_quest,
        0,
        MainFragmentAction(this, 5),
        MainFragmentAction(this, 6),
        157
      )
    } else {
      // An image with no unsaved changes is dropped directly through showHome.
      showHome()
    }
  }

  fun showHome() {
    // Does nothing when the view is gone.
    binding?.let {
      UiUtils.hide(it.renderView)
      UiUtils.hide(it.bottomButtons)
      // True also clears projectEntity and empties the project folder before the counter moves to
      // 0.
      clearImage(true)
      vm.setCounter(0)
    } ?: return
  }

  // Update menu item visibility based on state
  fun updateMenuState() {
    val state = vm.counter.value
    // In state 2: binding.ruler open shows only ok, binding.strokeWidthContainer open hides
    // everything, otherwise all items show and intensity shows only in currentMode 0. Other states
    // hide all items.
    if (state == 2) {
      if (binding!!.ruler.isEnabled) {
        // Show only the "OK" menu item
        val menu = menu
        if (menu != null) {
          // getItem on an index below size() is expected to return an item; a null is turned into
          // an exception.
          for (i in 0 until menu.size()) {
            (menu.getItem(i) ?: throw IndexOutOfBoundsException()).isVisible = false
          }
        }
        // Runs after the loop, so of all the items only ok stays visible.
        menu?.findItem(R.id.action_ok)?.isVisible = true
      } else if (binding!!.strokeWidthContainer.isEnabled) {
        // Hide all menu items
        val menu = menu
        if (menu != null) {
          for (i in 0 until menu.size()) {
            (menu.getItem(i) ?: throw IndexOutOfBoundsException()).isVisible = false
          }
        }
      } else {
        // Show all menu items
        val menu = menu
        if (menu != null) {
          for (i in 0 until menu.size()) {
            (menu.getItem(i) ?: throw IndexOutOfBoundsException()).isVisible = true
          }
        }
        // Set visibility of the intensity icon
        menu?.findItem(R.id.action_intensity)?.isVisible = currentMode == 0
      }
    } else {
      // Hide all menu items
      val menu = menu
      if (menu != null) {
        for (i in 0 until menu.size()) {
          (menu.getItem(i) ?: throw IndexOutOfBoundsException()).isVisible = false
        }
      }
    }
    // Undo/redo icons and title are refreshed only when a menu exists; before onCreateOptionsMenu
    // the title stays as it was.
    if (menu != null) {
      updateUndoRedoIcons()
      updateTitle()
    }
  }

  // Update the background color and the visibility and state of the views
  fun updateToolbarUi() {
    when (vm.counter.value) {
      2 -> {
        // Each state sets its own activity background color and applies it to the bottom bar.
        mainActivity.backgroundColor = -10855852
        binding!!.bottomButtons.setBackgroundColor(mainActivity.backgroundColor)
        UiUtils.show(binding!!.bottomButtons)
        UiUtils.show(binding!!.renderView)
        UiUtils.hide(binding!!.butPickAPhoto)
        // In states 2 and 1 the export button starts inactive; only the check after the when can
        // mark it active.
        UiUtils.markInactive(binding!!.butExport)
        UiUtils.show(binding!!.blurRadius)
        // The blur radius is shown as text only in state 2; state 1 and the no-image state hide
        // it.
        binding!!.blurRadius.text = mainActivity.blurRadius.toString()
        when (currentMode) {
          1 -> {
            UiUtils.markInactive(binding!!.butMove)
            UiUtils.markInactive(binding!!.butGray)
            UiUtils.markActive(binding!!.butColorize)
          }
          2 -> {
            UiUtils.markActive(binding!!.butMove)
            UiUtils.markInactive(binding!!.butGray)
            UiUtils.markInactive(binding!!.butColorize)
          }
          else -> {
            UiUtils.markInactive(binding!!.butMove)
            UiUtils.markInactive(binding!!.butColorize)
            UiUtils.markActive(binding!!.butGray)
          }
        }
      }
      1 -> {
        mainActivity.backgroundColor = -11249319
        UiUtils.show(binding!!.renderView)
        binding!!.bottomButtons.setBackgroundColor(mainActivity.backgroundColor)
        UiUtils.hide(binding!!.butPickAPhoto)
        UiUtils.show(binding!!.bottomButtons)
        UiUtils.markActive(binding!!.butMove)
        UiUtils.markInactive(binding!!.butGray)
        UiUtils.markInactive(binding!!.butColorize)
        UiUtils.markInactive(binding!!.butExport)
        UiUtils.hide(binding!!.blurRadius)
      }
      else -> {
        mainActivity.backgroundColor = -11249319
        UiUtils.hide(binding!!.renderView)
        // While a project is loading, the pick button stays hidden instead of fading in.
        if (imageLoading) {
          UiUtils.hide(binding!!.butPickAPhoto)
        } else {
          UiUtils.fadeIn(binding!!.butPickAPhoto)
        }
        UiUtils.hide(binding!!.bottomButtons)
        UiUtils.hide(binding!!.blurRadius)
      }
    }
    // The tutorial flag sets binding.butExport with UiUtils.markActive in every state.
    if (mainActivity.shouldDisableRubber) {
      UiUtils.markActive(binding!!.butExport)
    }
    // Redrawn after every state change, since visibility and activity alone do not repaint its
    // content.
    binding!!.renderView.invalidate()
  }

  fun updateTopMargin(value: Int) {
    val params = binding!!.butPickAPhoto.layoutParams as ConstraintLayout.LayoutParams
    // Half of the given size minus UiUtils.dpToPx(mainActivity, 104): with value 2000 this is 1000 minus
    // that result.
    params.topMargin = (value / 2f).toInt() - UiUtils.dpToPx(mainActivity, 104)
    binding!!.butPickAPhoto.layoutParams = params
  }

  // Update the title based on state
  fun updateTitle() {
    if (vm.counter.value == 2) {
      when {
        // The ruler is checked first, so if both panels were enabled the intensity title would
        // win.
        binding!!.ruler.isEnabled -> mainActivity.title = getString(R.string.intensity)
        binding!!.strokeWidthContainer.isEnabled -> mainActivity.title = getString(R.string.stroke_width)
        else -> mainActivity.title = ""
      }
    } else {
      // Outside state 2 the open project's title is used, and the app name when no project is set.
      mainActivity.title = if (mainActivity.getViewModel().projectEntity != null) {
        mainActivity.getViewModel().projectEntity!!.title
      } else {
        getString(R.string.app_name)
      }
    }
  }

  // Update isEnabled and opacity of undo and redo menu items
  fun updateUndoRedoIcons() {
    menu?.let {
      // undo holds steps that can be reverted and history steps that can be reapplied, matching
      // the action handlers above.
      val undoIsEmpty = mainActivity.getViewModel().undo.size <= 0
      val historyIsEmpty = mainActivity.getViewModel().history.size <= 0
      val undoItem = it.findItem(R.id.action_undo)
      if (!undoIsEmpty) {
        undoItem.isEnabled = true
        // Drawable alpha runs from 0 to 255: 255 is fully opaque and 64 dims the disabled icon to
        // about a quarter.
        undoItem.icon?.alpha = 255
      } else {
        undoItem.isEnabled = false
        undoItem.icon?.alpha = 64
      }
      val redoItem = it.findItem(R.id.action_redo)
      if (!historyIsEmpty) {
        redoItem.isEnabled = true
        redoItem.icon?.alpha = 255
      } else {
        redoItem.isEnabled = false
        redoItem.icon?.alpha = 64
      }
    }
  }

  // Names under which other classes call the steps above.
  fun onSaveDone() = showHome()
  fun onSaveDoneShare() = updateMenuState()
  fun updateSaveState() = updateMenuState()
  fun updateControls() = updateMenuState()
  fun updateStatus() = updateToolbarUi()
  fun refreshPreview() = updatePreview()
  fun refreshToolButtons() = updateToolbarUi()
  fun onUndoStackChanged() = updateUndoRedoIcons()
  /**
   * The Int is passed on as a Float, so progress 3 calls updateZoom with 3.0.
   */
  fun setBlurProgress(value: Int) = updateZoom(value.toFloat())
  fun setSaving(saving: Boolean) {
    // Writes the same companion flag that clearImage resets to false.
    ImageViewModel.saving = saving
  }

  /** Editing with a brush: state 2 and the gray or colour tool (not move). */
  fun isBlurMode() = vm.counter.value == 2 && currentMode != 2
  /** Save as a suspend call: the open project is written again. */
  suspend fun saveSuspend() = mainActivity.getViewModel().updateProject(mainActivity)
}
