/*
 * It is enabled from creation, so it receives every back press; if no visible screen is found, the
 * press does nothing.
 */
package navigation

import androidx.activity.OnBackPressedCallback
import com.dranolio.lorrinex.MainActivity

/** Back goes to the visible screen first; a screen with nothing left to close asks for its own way back. */
class BackHandler(val activity: MainActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.findImageFragment(true)?.onBackPressed()
    }
}
