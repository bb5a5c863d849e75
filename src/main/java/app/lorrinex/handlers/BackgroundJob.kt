/*
 * Runs blocking work with no suspension of its own: decoding a cached preview, copying picked
 * images, saving the working picture as a new project with a unique folder and database row, and
 * deleting the selected projects with their rows, thumbnails and folders. Database calls and file
 * operations run inline, so the calling thread waits for them; SuspendJob kind 4 calls it on
 * Dispatchers.IO. Shared state touched here includes AppDb.instance, the ImageViewModel statics
 * and the open project in MainActivity's view model.
 */
package app.lorrinex.handlers

import android.content.Context
import app.actions.ImagePickerViewModel
import androidx.preference.PreferenceManager
import androidx.room.Room
import androidx.room.util.performBlocking
import app.lorrinex.utils.FileUtils
import app.lorrinex.utils.UiUtils
import com.dranolio.lorrinex.MainActivity
import com.dranolio.lorrinex.R
import com.dranolio.lorrinex.db.AppDb
import com.dranolio.lorrinex.ui.fragments.MyProjectsFragment
import app.db.project.ProjectEntity
import app.db.project.ProjectQuery
import app.db.project.ProjectWriter
import results.ResultCallback
import java.io.File

/**
 * One class holds several bodies; kind, fixed by the constructor, picks which body execute() runs.
 * captured holds the captured value and argument holds the argument or second capture.
 */
class BackgroundJob {
    @JvmField
    val kind: Int

    @JvmField
    val captured: Any?

    @JvmField
    var argument: Any? = null

    /**
     * first is stored in argument and second in captured, the reverse of the parameter order, and
     * completion is not kept. Each kind expects its own types there, so a wrong type throws
     * ClassCastException in execute.
     */
    constructor(first: Any?, second: Any?, completion: kotlin.coroutines.Continuation<*>?, selector: Int) {
        kind = selector
        argument = first
        captured = second
    }

    /**
     * Kind 5: argument is the MainActivity and captured the project name. Opens the database if
     * needed, creates a fresh folder under Projects, has the activity build the project in it,
     * inserts the row, advances the default-name counter when the default name was used, and
     * stores the reread row as the open project.
     */
    private fun saveProject(): Any {
        // Both ImageViewModel flags are cleared at the start of a save; the delete branch sets
        // them true when it removes the open project.
        ImageViewModel.saving = false
        ImageViewModel.wasShared = false
        val activity = this.argument as MainActivity
        val instance = AppDb.instance
        // The instance is rebuilt when it is missing or no longer open.
        if (instance == null || !instance.isOpen) {
            // The check is repeated under the class lock, so two threads racing here build only
            // one database.
            synchronized(AppDb::class.java) {
                if (AppDb.instance?.isOpen != true) {
                    AppDb.instance = Room.databaseBuilder(activity, AppDb::class.java, "appDb").build()
                }
            }
        }
        // Non-null once the block above has run.
        val db = AppDb.instance!!
        val context: Context = this.argument as MainActivity
        val folderName = captured as String
        val externalFilesDir = context.getExternalFilesDir(null)
        // If there is no external files directory, the app's internal files directory is used
        // instead.
        val rootDir = externalFilesDir ?: context.filesDir
        val projectsDir = File(rootDir, "Projects")
        if (!projectsDir.exists()) {
            projectsDir.mkdir()
        }
        // Separators in the name become underscores, so "a/b" gives the single folder "a_b"
        // instead of a nested path.
        val requestedDir = File(projectsDir, folderName.replace(File.separatorChar, '_'))
        var projectDir: File? = null
        // mkdir returns false when the folder already exists, so a taken name falls through to the
        // numbered variants below.
        if (!requestedDir.mkdir()) {
            // Try "name (1)" to "name (99)", then fall back to a sanitized name with a numeric suffix
            var i = 1
            while (true) {
                val candidate: File
                if (i < 100) {
                    // Example: with "Trip" and "Trip (1)" already taken, i reaches 2 and "Trip
                    // (2)" is created.
                    candidate = File(requestedDir.parentFile, "${requestedDir.name} ($i)")
                    if (!candidate.mkdir()) {
                        // A failed mkdir means the name is taken or cannot be made, so the next
                        // number is tried.
                        i++
                        continue
                    }
                } else {
                    // As an example, "My Pic!" becomes "My_Pic", then "My_Pic1", "My_Pic2" and so
                    // on until a free name is found. The empty suffix is tried first.
                    val name = requestedDir.name
                    val underscored = name.replace(" ", "_")
                    // Keeps only letters, digits and underscores; isLetterOrDigit accepts
                    // non-Latin letters as well.
                    val sanitized = underscored.filter { it.isLetterOrDigit() || it == '_' }
                    var suffix = ""
                    var number = 0
                    // This probe only checks existence; the chosen name is then created with mkdir
                    // below.
                    while (File(requestedDir.parentFile, sanitized + suffix).exists()) {
                        number++
                        suffix = number.toString()
                    }
                    candidate = File(requestedDir.parentFile, sanitized + suffix)
                    // If this mkdir fails, projectDir stays null.
                    if (!candidate.mkdir()) {
                        break
                    }
                }
                // Reached only after a successful mkdir.
                projectDir = candidate
                break
            }
        } else {
            projectDir = requestedDir
        }
        val ownerActivity = this.argument as MainActivity
        // projectDir must be non-null here.
        val entity = ownerActivity.saveProject(captured as String, projectDir!!, ActivityCallback(ownerActivity, 3))
        val dao = db.projectDao()
        // The generated id is narrowed to Int when the project is read back below.
        val id = (performBlocking(dao.database, false, true, ProjectWriter(dao, entity, 1)) as Number).toLong()
        // "knp" defaults to 1. It is bumped only when the name equals the default "<project
        // string> N". For example, with knp 3 and the name "Project 3", it stores 4.
        val projectNumber = PreferenceManager.getDefaultSharedPreferences((this.argument as MainActivity).applicationContext).getInt("knp", 1)
        val defaultName = (this.argument as MainActivity).getString(R.string.project) + " " + projectNumber
        // Compared with the name that was saved, so a user-chosen name leaves the counter alone.
        if (captured as String == defaultName) {
            UiUtils.putIntPref(this.argument as MainActivity, "knp", projectNumber + 1)
        }
        (this.argument as MainActivity).viewModel.projectEntity =
            performBlocking(db.projectDao().database, true, false, ProjectQuery(id.toInt(), 2)) as ProjectEntity
        return Unit
    }

    /**
     * Dispatches on kind and always returns Unit; o is not read. Kinds 3 to 6 are listed, and
     * every other kind deletes the selected projects.
     */
    fun execute(o: Any?): Any? {
        when (kind) {
            3 -> {
                // Kind 3: captured is the path to decode, and the result replaces the shared
                // cachedBitmap whatever it is.
                ImageViewModel.cachedBitmap = ImageViewModel.decodeScaledBitmap(captured as String)
                return Unit
            }
            4 -> {
                val activity = this.argument as MainActivity
                // Kind 4: argument is the activity and captured the list to copy; ActivityAction
                // kind 22 is passed to copyImages as its callback.
                FileUtils.copyImages(activity, captured as ArrayList<*>, ActivityAction(activity, 22))
                return Unit
            }
            5 -> return saveProject()
            6 -> {
                // Kind 6 swaps the roles of kind 4: captured holds the view model and argument the
                // list of picked items.
                val viewModel = captured as ImagePickerViewModel
                val items = this.argument as ArrayList<*>
                // An empty selection skips j0 and sets the state to 2.
                if (!items.isEmpty()) {
                    // ResultCallback wraps the view model, so copyImages can report back to it.
                    FileUtils.copyImages(viewModel.getApplication(), items, ResultCallback(viewModel))
                } else {
                    viewModel.pickedImages.postValue(2)
                }
                return Unit
            }
            else -> {
                // Default kind: argument is the MyProjectsFragment and captured the ArrayList that
                // collects the removed positions.
                val fragment = this.argument as MyProjectsFragment
                val activity = fragment.mainActivity
                val instance = AppDb.instance
                if (instance == null || !instance.isOpen) {
                    synchronized(AppDb::class.java) {
                        AppDb.instance = Room.databaseBuilder(activity, AppDb::class.java, "appDb").build()
                    }
                }
                val db = AppDb.instance!!
                val dao = db.projectDao()
                // Delete every selected project, last to first, and record the removed positions
                for (i in fragment.getAdapter().getCurrentList().size - 1 downTo 0) {
                    // Walking from the end means the recorded positions come out in descending
                    // order. Removing them in that order leaves each remaining position valid.
                    if ((fragment.getAdapter().getCurrentList()[i] as ProjectEntity).selected) {
                        // Example: with five projects and rows 1 and 3 selected, the loop visits 4
                        // down to 0 and adds 3, then 1, to captured.
                        val project = fragment.getAdapter().getCurrentList()[i] as ProjectEntity
                        val id = project.id
                        // Runs ProjectQuery kind 1 for the project's id as a write in a
                        // transaction, before any of its files are touched.
                        performBlocking(dao.database, false, true, ProjectQuery(id, 1))
                        // Every selected project must have a thumbnail and a folder, or the !!
                        // calls throw.
                        val thumbnail = project.thumbName!!
                        val context: Context = fragment.mainActivity
                        val absolutePath = context.filesDir.absolutePath
                        val thumbnailsDir = File(absolutePath, "thumbnails")
                        // The thumbnails folder is created if absent, even when only a file inside
                        // it is to be deleted.
                        if (!thumbnailsDir.exists()) {
                            thumbnailsDir.mkdir()
                        }
                        // Example: thumbName "t1.png" gives <filesDir>/thumbnails/t1.png.
                        val thumbnailPath = "${context.filesDir.absolutePath}/thumbnails/$thumbnail"
                        val thumbnailFile = File(thumbnailPath)
                        if (thumbnailFile.exists()) {
                            thumbnailFile.delete()
                        }
                        // Deleting the open project clears currentProject and sets both flags.
                        if (fragment.mainActivity.viewModel.projectEntity != null) {
                            // Compared by id, so a different object for the same project still
                            // matches.
                            val currentProject = fragment.mainActivity.viewModel.projectEntity!!
                            if (currentProject.id == project.id) {
                                ImageViewModel.saving = true
                                ImageViewModel.wasShared = true
                                fragment.mainActivity.viewModel.projectEntity = null
                            }
                        }
                        // Project folders are resolved under FileUtils.getProjectsDir rather than
                        // a path built here.
                        val projectsDir = FileUtils.getProjectsDir(fragment.mainActivity)
                        val folder = project.projFolderName!!
                        val projectFolder = File(projectsDir, folder)
                        if (projectFolder.exists()) {
                            // If the folder still exists after this call, File.delete removes it
                            // only when it is empty.
                            FileUtils.emptyFolder(projectFolder)
                            if (projectFolder.exists()) {
                                projectFolder.delete()
                            }
                        }
                        (captured as ArrayList<Any?>).add(i)
                    }
                }
                // captured now holds the removed positions in descending order.
                return Unit
            }
        }
    }
}
