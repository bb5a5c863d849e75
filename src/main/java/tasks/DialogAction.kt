/*
 * Builds the application-details settings intent for this package and starts it from the
 * requester's activity.
 */
package tasks

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.lorrinex.handlers.PermissionLauncher

/** Kind 5: opens the app's settings page, where a twice-denied permission can still be granted. */
class DialogAction(val requester: PermissionLauncher, val kind: Int) : () -> Unit {
    override fun invoke() {
        val activity = requester.activity
        // Uri.fromParts gives a package: URI with the package name, which is the form this
        // settings action expects.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}
