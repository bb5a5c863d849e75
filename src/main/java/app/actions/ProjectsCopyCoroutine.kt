/*
 * Handles two project jobs for one fragment. Invoking it runs BackgroundJob with 7 on the IO
 * dispatcher with an empty list, then zeroes the adapter's selection count and reloads the
 * projects. copyProject replaces the current project folder with a copy of a stored project's
 * folder.
 */
package app.actions

import androidx.room.Room
import app.db.project.ProjectEntity
import app.lorrinex.handlers.BackgroundJob
import app.lorrinex.handlers.FileCopier
import app.lorrinex.utils.FileUtils
import com.dranolio.lorrinex.db.AppDb
import com.dranolio.lorrinex.ui.fragments.MyProjectsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class ProjectsCopyCoroutine(
    private val fragment: MyProjectsFragment,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {

    /** Launched as a block: deletes the selected projects and reloads the list. */
    constructor(fragment: MyProjectsFragment, completion: kotlin.coroutines.Continuation<*>?) : this(fragment, -1)

    override suspend fun invoke(scope: CoroutineScope) = resetProjects()

    suspend fun resetProjects() {
        val list = arrayListOf<ProjectEntity?>()
        withContext(Dispatchers.IO) {
            BackgroundJob(fragment, list, null, 7).execute(Unit)
        }
        // Runs on the caller's context after the IO work completes and zeroes the count before
        // loadProjects refreshes the list.
        fragment.getAdapter().selectedCount = 0
        fragment.viewModel.loadProjects()
    }

    suspend fun copyProject() {
        val activity = fragment.mainActivity
        // Open the database if it is missing or closed
        val current = AppDb.instance
        if (current == null || !current.isOpen) {
            synchronized(AppDb::class.java) {
                AppDb.instance = Room.databaseBuilder(activity, AppDb::class.java, "appDb").build()
            }
        }
        // index is used as the DAO key, and the project's folder name must be non-null or the !!
        // on the next lines throws.
        val project = AppDb.instance!!.projectDao().getProject(index)
        // Get the source project directory
        val source = FileUtils.getProjectThumbnail(fragment.mainActivity, project.projFolderName!!, false)
        fragment.mainActivity
        source.exists()
        val activity3 = fragment.mainActivity
        val callback = ProjectsListHandler(fragment, 3)
        // The copy is taken from the project's folder under the projects directory.
        val sourceDir = File(FileUtils.getProjectsDir(activity3), project.projFolderName!!)
        // Prepare the output directory
        val outputDir = FileUtils.getCurrentProjectDir(activity3)
        // The folder is emptied first so that files from a previously opened project do not mix
        // with the copied ones; copy progress goes to ProjectsListHandler(fragment, 3).
        FileUtils.emptyFolder(outputDir)
        // Copy the project directory
        FileCopier().copyDirectory(sourceDir, outputDir, callback)
    }

}
