/*
 * Click handler whose constructor id picks one of three roles: 1 serves the stroke width panel's
 * buttons, 0 serves the fit-to-screen checkbox, and any other value serves the main toolbar
 * buttons. Each role reads or writes state on the fragment, on its MainActivity view model or on
 * ImageViewModel, and the first two roles save settings to the default shared preferences.
 */
package app.actions

import android.view.View
import android.widget.CheckBox
import androidx.preference.PreferenceManager
import app.lorrinex.handlers.ImageViewModel
import app.lorrinex.utils.UiUtils
import com.dranolio.lorrinex.R
import com.dranolio.lorrinex.ui.fragments.MainFragment

class MainFragmentClickListener(
    private val fragment: MainFragment,
    private val id: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (id) {
            1 -> {
                // Cancel restores the values saved on the fragment. Any other button keeps the
                // current values and stores them under stk_w and stk_blu so they survive restarts.
                if (v.id == R.id.stroke_width_cancel) {
                    ImageViewModel.strokeWidth = fragment.savedContrast
                    ImageViewModel.brightnessFactor = fragment.savedBrightness
                } else {
                    PreferenceManager.getDefaultSharedPreferences(fragment.getMainActivity().applicationContext)
                        .edit()
                        .putFloat("stk_w", ImageViewModel.strokeWidth)
                        .apply()
                    PreferenceManager.getDefaultSharedPreferences(fragment.getMainActivity().applicationContext)
                        .edit()
                        .putFloat("stk_blu", ImageViewModel.brightnessFactor)
                        .apply()
                }
                // Both buttons close the panel afterwards.
                fragment.toggleStrokeWidth(false)
            }
            0 -> {
                val viewModel = fragment.getMainActivity().viewModel
                // The cast throws unless the clicked view is a CheckBox; the new state is stored
                // under show_sc.
                viewModel.fitToScreen = (v as CheckBox).isChecked
                UiUtils.putBooleanPref(fragment.getMainActivity(), "show_sc", fragment.getMainActivity().viewModel.fitToScreen)
            }
            else -> {
                val i = v.id
                fragment.apply {
                    // Before any toolbar action, a pending ruler adjustment is committed and an
                    // open stroke width panel is closed, so the next tool does not start with
                    // either panel open.
                    if (binding!!.ruler.isEnabled) {
                        commitIntensity()
                        updateMenuState()
                    }
                    if (binding!!.strokeWidthContainer.isEnabled) {
                        toggleStrokeWidth(false)
                    }
                    when (i) {
                        R.id.but_gray -> {
                            // When counter is not 2, the scale is animated and
                            // MainFragmentAction(fragment, 3) runs at the end; when counter is 2,
                            // the mode switches to 0 at once. The colorize branch follows the same
                            // pattern with 4 and 1.
                            if (vm.counter.value != 2) {
                                getMainActivity().apply {
                                    val scale = blurRadius
                                    this.blurRadius = scale
                                    animateScale(scale.toFloat(), false, MainFragmentAction(fragment, 3))
                                }
                            } else {
                                currentMode = 0
                                updateMenuState()
                            }
                            updateToolbarUi()
                        }
                        R.id.but_colorize -> {
                            if (vm.counter.value != 2) {
                                getMainActivity().apply {
                                    val scale = blurRadius
                                    this.blurRadius = scale
                                    animateScale(scale.toFloat(), false, MainFragmentAction(fragment, 4))
                                }
                            } else {
                                currentMode = 1
                                updateMenuState()
                            }
                            updateToolbarUi()
                        }
                        R.id.but_move -> {
                            // Outside counter state 2 only previousMode is set; in state 2 the
                            // current mode switches to 2 at once.
                            if (vm.counter.value != 2) {
                                previousMode = 1
                            } else
                                currentMode = 2
                            updateToolbarUi()
                        }
                        R.id.but_export -> {
                            showExportDialog()
                        }
                        R.id.but_pick_a_photo -> {
                            navigateTo(R.id.destination_image_picker)
                        }
                    }
                }
            }
        }
    }
}
