/*
 * Suspend entry points on ImageViewModel that hand the work to a task or to ProjectSaveCoroutine;
 * each returns when that work has finished.
 */
package app.lorrinex.handlers

import android.net.Uri
import app.midanor.runMultiTask
import com.dranolio.lorrinex.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Imports the given images into the working folder and opens them (task kind 4). */
suspend fun ImageViewModel.openImages(activity: MainActivity, uris: List<Uri>) {
    // Copies uris into a new ArrayList, so later changes to the caller's list do not reach the
    // task.
    runMultiTask(4, activity, ArrayList(uris))
}

/** Writes the open picture's mask next to it in the working folder. */
suspend fun ImageViewModel.saveImages(activity: MainActivity) {
    // Kind 1 runs on Dispatchers.IO, and the caller suspends until it finishes.
    withContext(Dispatchers.IO) { ProjectSaveCoroutine(activity, null, 1).invokeSuspend(Unit) }
}

/** Saves the working folder over the open project and updates its row. */
suspend fun ImageViewModel.updateProject(activity: MainActivity) {
    // Kind 0, also on Dispatchers.IO.
    withContext(Dispatchers.IO) { ProjectSaveCoroutine(activity, null, 0).invokeSuspend(Unit) }
}
