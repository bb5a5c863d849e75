/*
 * Opens a saved project. Behind the wait screen it copies the project's files on the IO
 * dispatcher. It then records the project in the view model, flags the session for restoring,
 * hides the wait screen and navigates back up.
 */
package app.actions

import app.db.project.ProjectEntity
import app.lorrinex.utils.FileUtils
import com.dranolio.lorrinex.MainActivity
import com.dranolio.lorrinex.ui.fragments.MyProjectsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OpenProjectCoroutine(
    private val fragment: MyProjectsFragment,
    private val project: ProjectEntity,
    private val position: Int
) : suspend (CoroutineScope) -> Unit {

    /**
     * The continuation argument is ignored.
     */
    constructor(fragment: MyProjectsFragment, project: ProjectEntity, position: Int, completion: kotlin.coroutines.Continuation<*>?) :
        this(fragment, project, position)

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend fun invoke() {
        MainActivity.showPleaseWaitScreen(fragment.mainActivity)
        withContext(Dispatchers.IO) {
            // The list position is passed as the index that copyProject looks up in the database.
            ProjectsCopyCoroutine(
                fragment = fragment,
                index = position
            ).copyProject()
        }
        fragment.mainActivity.viewModel.projectEntity = project
        fragment.mainActivity.restoreSession = true
        fragment.mainActivity.hidePleaseWaitScreen()
        FileUtils.findNavController(fragment.mainActivity).navigateUp()
    }
}
