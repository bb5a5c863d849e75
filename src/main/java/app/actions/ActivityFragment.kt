/*
 * Base fragment for screens hosted by MainActivity. It exposes the host through three accessors
 * that each cast activity, so they throw when the fragment is detached or hosted by another
 * activity, and it offers empty hooks for subclasses to override.
 */
package app.actions

import android.view.MenuItem
import androidx.fragment.app.Fragment
import app.lorrinex.utils.FileUtils
import com.dranolio.lorrinex.MainActivity

open class ActivityFragment : Fragment() {

    fun getMainActivity() = activity as MainActivity

    val mainActivity: MainActivity
        @JvmName("mainActivityValue") get() = activity as MainActivity

    fun requireMainActivity() = getMainActivity()

    /**
     * By default this pops one navigation level, the same as back.
     */
    open fun clearCache() {
        FileUtils.findNavController(getMainActivity()).navigateUp()
    }

    /** Back goes to the previous screen unless the screen has its own way back. */
    open fun onBackPressed() {
        FileUtils.findNavController(getMainActivity()).navigateUp()
    }

    open fun onMenuItemSelected(item: MenuItem) {}
    open fun onPermissionDenied(requestCode: Int) {}
    open fun onPermissionGranted(requestCode: Int) {}
    open fun onNameChanged(text: String?) {}
    open fun handleAction() {}
}
