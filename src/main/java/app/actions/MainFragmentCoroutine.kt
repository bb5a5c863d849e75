/*
 * Extension suspend functions on MainFragment that run its longer steps: restoring a saved session
 * and photo from the app's "currProj" folder, then re-rendering the mask through the view model's
 * colorizer in several modes. Most follow one pattern: show the wait screen, do heavy rendering
 * inside withContext on Dispatchers.Default or IO, then hide the wait screen and update mode
 * fields and the vm counter back on the caller's context. restoreSession sets up cachedBitmap and
 * colorizer, and the other functions read them. loadPreview uses whether a colorizer exists after
 * the restore to choose between showing the preview and fading in the pick-a-photo button.
 */
package app.actions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import app.lorrinex.utils.UiUtils
import com.dranolio.lorrinex.MainActivity
import com.dranolio.lorrinex.ui.fragments.MainFragment
import com.dranolio.lorrinex.vac.RenderView
import app.lorrinex.handlers.ImageViewModel
import app.db.project.ProjectEntity
import app.drawing.Binarizer
import app.drawing.MaskRenderer
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.drawing.renderLayer
import dialogs.BackgroundTaskCoroutine

/**
 * Copies the saved settings into the activity and view model, then loads the first file whose name
 * starts with "photo", overlays any stored mask and builds the colorizer.
 */
suspend fun MainFragment.restoreSession() {
  val context: Context = mainActivity
  // Any failure, such as a missing session.txt or malformed JSON, yields a null session, so every
  // setting keeps its current value and the photo is still loaded.
  val session: Bundle? = try {
    val tempDir = File(context.filesDir, "currProj")
    if (!tempDir.exists()) tempDir.mkdir()

    val sessionFile = File(tempDir, "session.txt")
    val json = sessionFile.readText()
    MainActivity.jsonToBundle(JSONObject(json))
  } catch (e: Exception) {
    e.printStackTrace()
    null
  }
  session?.also {
    mainActivity.apply {
      // Each getter falls back to the activity's current value, so a key missing from the bundle
      // leaves that setting unchanged.
      shouldDisableRubber = it.getBoolean("shouldDisableRubber", shouldDisableRubber)
      blurRadius = it.getInt("blurRadius", blurRadius)

      viewModel.cropRect.apply {
        // dstRectF holds four floats joined by ";" in the order passed to set, e.g.
        // "0.0;0.0;600.0;400.0"; a missing key skips the crop rect update.
        var arr = it.getString("dstRectF", null)?.split(";")
          ?: return@apply

        set(
          arr[0].toFloat(),
          arr[1].toFloat(),
          arr[2].toFloat(),
          arr[3].toFloat(),
        )
      }

      // The stored saveChanges flag, defaulting to wasShared, is written to both saving and
      // wasShared.
      ImageViewModel.saving =
        it.getBoolean("saveChanges", ImageViewModel.wasShared).also {
          ImageViewModel.wasShared = it
        }

      // The new ProjectEntity is assigned to viewModel.projectEntity before its fields are filled
      // in.
      it.getString("projectInfo", null)?.let { info ->
        ProjectEntity().also { viewModel.projectEntity = it }.apply {
          // Five fields joined by "@%#": id, bgColor, title, thumbName, projFolderName. The
          // literal "null" marks an absent string.
          var arr = info.split("@%#")

          id = arr[0].toInt()
          bgColor = arr[1].toInt()
          title = if (arr[2] == "null") null else arr[2]
          thumbName = if (arr[3] == "null") null else arr[3]
          projFolderName = if (arr[4] == "null") null else arr[4]
        }
      }
    }
  }

  val tempDir = File(mainActivity.filesDir, "currProj")
  if (!tempDir.exists()) tempDir.mkdir()

  // With no file whose name starts with "photo", the function returns here, leaving cachedBitmap,
  // bounds and colorizer untouched.
  val first =
    tempDir.listFiles()
      ?.firstOrNull { it.name.startsWith("photo") }
      ?: return
  val p = first.absolutePath

  // Every later step dereferences cachedBitmap with !!, so a null result here throws.
  ImageViewModel.cachedBitmap = ImageViewModel.decodeScaledBitmap(p)

  val file = File(mainActivity.filesDir, "currProj/dyn_mask.png")
  if (file.exists()) {
    val maskContext: Context = mainActivity
    // The mask bitmap is built at the photo's original size, so copyPixelsFromBuffer needs w*h
    // bytes, e.g. 800000 for a 1000x800 photo.
    val w = ImageViewModel.cachedBitmap!!.original.width
    val h = ImageViewModel.cachedBitmap!!.original.height
    // The mask is stored as raw ALPHA_8 pixels of the image's size.
    val maskFile = File(maskContext.filesDir, "currProj/dyn_mask.png")
    val size = maskFile.length().toInt()
    val bytes = ByteArray(size)
    // A file shorter than w*h makes the copy throw; the catch turns the mask into null and
    // maskCanvas is left as it was.
    val mask: Bitmap? = try {
      BufferedInputStream(FileInputStream(maskFile)).apply {
        read(bytes, 0, size)
        close()
      }
      Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8).apply {
        copyPixelsFromBuffer(ByteBuffer.wrap(bytes))
      }
    } catch (e: Exception) {
      null
    }
    ImageViewModel.cachedBitmap!!.apply {
      mask?.also {
        maskCanvas.apply {
          // The canvas is cleared first so the stored mask replaces, rather than blends with,
          // earlier drawing; the temporary bitmap is recycled after copying.
          drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
          drawBitmap(it, 0f, 0f, null)
        }
        it.recycle()
      }
    }
  }
  val w = ImageViewModel.cachedBitmap!!.original.width
  val h = ImageViewModel.cachedBitmap!!.original.height
  // bounds span the whole photo, e.g. a 1200x900 photo gives (0, 0, 1200, 900).
  mainActivity.viewModel.bounds.set(0f, 0f, w.toFloat(), h.toFloat())

  // A new MaskRenderer replaces any previous colorizer on every restore.
  mainActivity.viewModel.colorizer = MaskRenderer(ImageViewModel.cachedBitmap!!)

  // Only when a stored mask exists is the Binarizer, created once and then reused, run with the
  // blur radius and the mask re-rendered.
  if (file.exists()) {
    if (mainActivity.viewModel.bitmapFilter == null) {
      mainActivity.viewModel.bitmapFilter = Binarizer(ImageViewModel.cachedBitmap!!)
    }
    mainActivity.viewModel.bitmapFilter!!.process(
      mainActivity.blurRadius.also { mainActivity.blurRadius = it }.toFloat()
    )

    mainActivity.viewModel.colorizer!!.renderMaskAsync()
  }
  // composeMask runs while holding RenderView.LOCK, so it cannot interleave with other code
  // synchronized on the same lock.
  synchronized(RenderView.LOCK) {
    mainActivity.viewModel.colorizer!!.composeMask()
  }
}

suspend fun MainFragment.loadPreview() {
  MainActivity.showPleaseWaitScreen(mainActivity)

  withContext(Dispatchers.IO) {
    restoreSession()
  }

  if (mainActivity.viewModel.colorizer != null) {
    mainActivity.viewModel.bounds.set(
      0f,
      0f,
      ImageViewModel.cachedBitmap!!.original.width.toFloat(),
      ImageViewModel.cachedBitmap!!.original.height.toFloat(),
    )
    mainActivity.viewModel.apply {
      // zoomScale is crop width over image width, e.g. a 600-wide crop of a 1200-wide photo gives
      // 0.5.
      zoomScale =
        cropRect.width() / bounds.width()
    }

    vm.setCounter(1)
  } else {
    UiUtils.fadeIn(binding!!.butPickAPhoto)
  }
  mainActivity.hidePleaseWaitScreen()
}

/**
 * Renders layer 0 on Default, re-renders and composes the mask, clears the undo history and moves
 * from mode 1 to mode 2.
 */
suspend fun MainFragment.clearMask() {
  mainActivity.viewModel.colorizer?.also {
    withContext(Dispatchers.Default) {
      it.renderLayer(0)
    }
  }
  mainActivity.viewModel.colorizer?.renderMaskAsync()
  mainActivity.viewModel.colorizer?.composeMask()

  mainActivity.clearHistory()
  mainActivity.hidePleaseWaitScreen()

  previousMode = 1
  currentMode = 2

  vm.setCounter(1)
}

/**
 * Re-runs the filter at defaultScale and recomposes the mask; zoomBusy is cleared before any
 * pending scale is applied.
 */
suspend fun MainFragment.updateBrightness() {
  mainActivity.viewModel.bitmapFilter?.process(
    mainActivity.defaultScale
  )
  mainActivity.viewModel.colorizer?.composeMask()

  mainActivity.hidePleaseWaitScreen()

  zoomBusy = false
  binding!!.blurRadius.text = mainActivity.blurRadius.toString()

  // A scale that changed while busy is applied now, then pendingScale is reset to defaultScale.
  if (pendingScale != mainActivity.defaultScale) {
    updateZoom(pendingScale)
    pendingScale = mainActivity.defaultScale
  }
}

suspend fun MainFragment.awaitRenderAndShow() {
  MainActivity.showPleaseWaitScreen(mainActivity)
  resetDrawing()
  mainActivity.hidePleaseWaitScreen()
}

suspend fun MainFragment.showRenderView() {
  MainActivity.showPleaseWaitScreen(mainActivity)

  withContext(Dispatchers.Default) {
    // The background task is created with argument 1 and its invokeSuspend is called directly with
    // Unit.
    BackgroundTaskCoroutine(this@showRenderView, null, 1).invokeSuspend(Unit)
  }

  // Unlike the other mode functions, this one requires a colorizer and throws if none exists.
  val colorizer = mainActivity.viewModel.colorizer!!
  withContext(Dispatchers.Default) {
    colorizer.renderLayer(2)
  }

  mainActivity.hidePleaseWaitScreen()
  UiUtils.show(binding!!.renderView)
  binding!!.renderView.invalidate()
  binding!!.renderView.requestLayout()

  animateScale(mainActivity.blurRadius.also {
    mainActivity.blurRadius = it
  }.toFloat(), true, MainFragmentAction(this, 9))

}

/**
 * Shares its render steps, including layer 3, with setMode and differs only in setting currentMode
 * to 0; both set the counter to 2.
 */
suspend fun MainFragment.resetMode() {
  MainActivity.showPleaseWaitScreen(mainActivity)

  mainActivity.viewModel.colorizer?.renderMaskAsync()
  mainActivity.viewModel.colorizer?.also {
    withContext(Dispatchers.Default) {
      it.renderLayer(3)
    }
  }
  mainActivity.viewModel.colorizer?.composeMask()

  mainActivity.hidePleaseWaitScreen()
  currentMode = 0

  vm.setCounter(2)
}

/**
 * Same steps as resetMode, but currentMode ends at 1.
 */
suspend fun MainFragment.setMode() {
  MainActivity.showPleaseWaitScreen(mainActivity)

  mainActivity.viewModel.colorizer?.renderMaskAsync()
  mainActivity.viewModel.colorizer?.also {
    withContext(Dispatchers.Default) {
      it.renderLayer(3)
    }
  }
  mainActivity.viewModel.colorizer?.composeMask()

  mainActivity.hidePleaseWaitScreen()
  currentMode = 1

  vm.setCounter(2)
}
