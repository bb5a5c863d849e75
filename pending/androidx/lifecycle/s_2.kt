package androidx.lifecycle

import actions.ActivityAction
import android.content.Context
import base.BaseViewModel
import com.dranolio.lorrinex.MainActivity
import com.dranolio.lorrinex.R
import com.dranolio.lorrinex.db.AppDb
import com.dranolio.lorrinex.ui.fragments.MyProjectsFragment
import data.Project
import data.ProjectEntityCall
import data.ProjectIdCall
import app.lorrinex.handlers.ImageViewModel
import handlers.ProjectCreateCallback
import results.ResultCallback
import java.io.File

/**
 * One class holds several bodies; s, fixed by the constructor, picks which body a(), f() and k()
 * run. u holds the captured value and t holds the argument or second capture.
 */
class s_2 : b8.f_2, j8.p_2 {
    @JvmField
    val s: Int

    @JvmField
    val u: Any?

    @JvmField
    var t: Any? = null

    constructor(owner: t_2, completion: z7.d_2?) : super(completion) {
        s = 0
        u = owner
    }

    constructor(block: j8.p_2, completion: z7.d_2?) : super(completion) {
        s = 1
        u = block as b8.f_2
    }

    constructor(first: Any?, second: Any?, completion: z7.d_2?, selector: Int) : super(completion) {
        s = selector
        t = first
        u = second
    }

    constructor(completion: z7.d_2?, block: j8.l_2) : super(completion) {
        s = 2
        u = block
    }

    private fun l(): Any {
        ImageViewModel.saving = false
        ImageViewModel.wasShared = false
        val activity = this.t as MainActivity
        val instance = AppDb.instance
        // The instance is rebuilt when it is missing or when instance.d.d() returns false.
        if (instance == null || !instance.d.d()) {
            synchronized(AppDb::class.java) {
                AppDb.instance = com.bumptech.glide.c_2.s(activity, AppDb::class.java, "appDb").b() as AppDb
            }
        }
        val db = AppDb.instance!!
        val context: Context = this.t as MainActivity
        val folderName = u as String
        val externalFilesDir = context.getExternalFilesDir(null)
        // If there is no external files directory, the app's internal files directory is used
        // instead.
        val rootDir = externalFilesDir ?: context.filesDir
        val projectsDir = File(rootDir, "Projects")
        if (!projectsDir.exists()) {
            projectsDir.mkdir()
        }
        val requestedDir = File(projectsDir, folderName)
        var projectDir: File? = null
        // mkdir returns false when the folder already exists, so a taken name falls through to the
        // numbered variants below.
        if (!requestedDir.mkdir()) {
            // Try "name (1)" to "name (99)", then fall back to a sanitized name with a numeric suffix
            var i = 1
            while (true) {
                val candidate: File
                if (i < 100) {
                    candidate = File(requestedDir.parentFile, "${requestedDir.name} ($i)")
                    if (!candidate.mkdir()) {
                        i++
                        continue
                    }
                } else {
                    // As an example, "My Pic!" becomes "My_Pic", then "My_Pic1", "My_Pic2" and so
                    // on until a free name is found. The empty suffix is tried first.
                    val name = requestedDir.name
                    val underscored = name.replace(" ", "_")
                    val sanitized = underscored.filter { it.isLetterOrDigit() || it == '_' }
                    var suffix = ""
                    var number = 0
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
                projectDir = candidate
                break
            }
        } else {
            projectDir = requestedDir
        }
        val ownerActivity = this.t as MainActivity
        // projectDir must be non-null here.
        val entity = MainActivity.buildProject(ownerActivity, u as String, projectDir!!, ProjectCreateCallback(ownerActivity, 3))
        val dao = db.projectDao()
        // The generated id is narrowed to Int when the project is read back below.
        val id = (d6.e_2.J(dao.database, false, true, ProjectEntityCall(dao, entity, 1)) as Number).toLong()
        // "knp" defaults to 1. It is bumped only when the name equals the default "<project
        // string> N". For example, with knp 3 and the name "Project 3", it stores 4.
        val projectNumber = c9.b_2.u((this.t as MainActivity).applicationContext).getInt("knp", 1)
        val defaultName = (this.t as MainActivity).getString(R.string.project) + " " + projectNumber
        if (u as String == defaultName) {
            com.bumptech.glide.c_2.b0(this.t as MainActivity, "knp", projectNumber + 1)
        }
        (this.t as MainActivity).viewModel.currentProject =
            d6.e_2.J(db.projectDao().database, true, false, ProjectIdCall(id.toInt(), 2)) as Project
        return Unit
    }

    /**
     * Every call builds a new instance that carries over s and u. For kinds 0 to 2 the new t is
     * the passed value; kinds 3 and up ignore the value and copy t unchanged.
     */
    override fun a(value: Any?, completion: z7.d_2): z7.d_2 {
        when (s) {
            0 -> {
                val lambda = s_2(u as t_2, completion)
                lambda.t = value
                return lambda
            }
            1 -> {
                val lambda = s_2((u as b8.f_2) as j8.p_2, completion)
                lambda.t = value
                return lambda
            }
            2 -> {
                val lambda = s_2(completion, u as j8.l_2)
                lambda.t = value
                return lambda
            }
            3 -> return s_2(this.t as ImageViewModel, u as String, completion, 3)
            4 -> return s_2(this.t as MainActivity, u as ArrayList<*>, completion, 4)
            5 -> return s_2(this.t as MainActivity, u as String, completion, 5)
            6 -> return s_2(this.t as ArrayList<*>, u as BaseViewModel, completion, 6)
            else -> return s_2(this.t as MyProjectsFragment, u as ArrayList<*>, completion, 7)
        }
    }

    /**
     * Kinds 1 and 2 return whatever k() produces. Every other kind discards that result and
     * returns Unit.
     */
    override fun f(o: Any?, o1: Any?): Any? {
        when (s) {
            1 -> return (a(o as t8.v_2, o1 as z7.d_2) as s_2).k(Unit)
            2 -> return (a(o as c2.l_2, o1 as z7.d_2) as s_2).k(Unit)
            else -> {
                (a(o as t8.v_2, o1 as z7.d_2) as s_2).k(Unit)
                return Unit
            }
        }
    }

    override fun k(o: Any?): Any? {
        when (s) {
            0 -> {
                val scope = this.t as t8.v_2
                val owner = u as t_2
                val registry = owner.o
                // The owner is passed to registry.a only once the state is at least INITIALIZED.
                // Otherwise the scope's context goes to w_2.c instead.
                if (registry.d >= p_2.INITIALIZED) {
                    registry.a(owner)
                } else {
                    t8.w_2.c(scope.f(), null)
                }
                return Unit
            }
            1 -> {
                val scopeContext = (this.t as t8.v_2).f()
                val interceptorKey = z7.e_2.o
                // This throws if the scope's context has no element under interceptorKey.
                val interceptor = scopeContext.o(interceptorKey)!!
                val dispatcherContext: z7.i_2 = interceptor as z7.f_2
                val deferred = t8.l_2(true)
                deferred.E(null)
                val block = u as b8.f_2
                val task = l0_2(deferred, block as j8.p_2, null)
                val hasCopyableElements = dispatcherContext.m(false, t8.p_2.r) as Boolean
                val combinedContext: z7.i_2
                if (!hasCopyableElements) {
                    combinedContext = dispatcherContext
                } else {
                    val emptyContext = z7.j_2.o
                    combinedContext = dispatcherContext.m(emptyContext, t8.p_2.q) as z7.i_2
                    emptyContext.q(combinedContext)
                }
                val defaultDispatcher = t8.e0_2.a
                val launchContext =
                    if (combinedContext !== defaultDispatcher && combinedContext.o(interceptorKey) == null) combinedContext.q(defaultDispatcher) else combinedContext
                val coroutine: t8.a_2 = t8.z_2(launchContext, true, 1)
                com.dranolio.lorrinex.R(4, coroutine, task)
                // Block until the task completes, retrying when the waiting thread is interrupted
                while (deferred.A() is t8.s0_2) {
                    try {
                        return t8.w_2.n(dispatcherContext, a2.h(deferred, null, 1))
                    } catch (e: InterruptedException) {
                        continue
                    }
                }
                // This is reached once A() is no longer an s0_2, including when it never was.
                return deferred.v()
            }
            2 -> {
                val connection = this.t as c2.l_2
                val rawConnection = (connection as c2.s_2).a()
                return (u as j8.l_2).g(rawConnection)
            }
            3 -> {
                ImageViewModel.loaded = ImageViewModel.load(u as String)
                return Unit
            }
            4 -> {
                val activity = this.t as MainActivity
                com.bumptech.glide.d_2.j0(activity, u as ArrayList<*>, ActivityAction(activity, 22))
                return Unit
            }
            5 -> return l()
            6 -> {
                val viewModel = u as BaseViewModel
                val items = this.t as ArrayList<*>
                // An empty selection skips j0 and sets the state to 2.
                if (!items.isEmpty()) {
                    com.bumptech.glide.d_2.j0(viewModel.activity(), items, ResultCallback(viewModel))
                } else {
                    viewModel.state.f(2)
                }
                return Unit
            }
            else -> {
                val fragment = this.t as MyProjectsFragment
                val activity = fragment.mainActivity()
                val instance = AppDb.instance
                if (instance == null || !instance.d.d()) {
                    synchronized(AppDb::class.java) {
                        AppDb.instance = com.bumptech.glide.c_2.s(activity, AppDb::class.java, "appDb").b() as AppDb
                    }
                }
                val db = AppDb.instance!!
                val dao = db.projectDao()
                // Delete every selected project, last to first, and record the removed positions
                for (i in fragment.projectsAdapter().items().size - 1 downTo 0) {
                    // Walking from the end means the recorded positions come out in descending
                    // order. Removing them in that order leaves each remaining position valid.
                    if ((fragment.projectsAdapter().items()[i] as Project).selected) {
                        val project = fragment.projectsAdapter().items()[i] as Project
                        val id = project.id
                        d6.e_2.J(dao.database, false, true, ProjectIdCall(id, 1))
                        // Every selected project must have a thumbnail and a folder, or the !!
                        // calls throw.
                        val thumbnail = project.thumbnail!!
                        val context: Context = fragment.mainActivity()
                        val absolutePath = context.filesDir.absolutePath
                        val thumbnailsDir = File(absolutePath, "thumbnails")
                        if (!thumbnailsDir.exists()) {
                            thumbnailsDir.mkdir()
                        }
                        val thumbnailPath = "${context.filesDir.absolutePath}/thumbnails/$thumbnail"
                        val thumbnailFile = File(thumbnailPath)
                        if (thumbnailFile.exists()) {
                            thumbnailFile.delete()
                        }
                        // Deleting the open project clears currentProject and sets both flags.
                        if (fragment.mainActivity().viewModel.currentProject != null) {
                            val currentProject = fragment.mainActivity().viewModel.currentProject!!
                            if (currentProject.id == project.id) {
                                ImageViewModel.saving = true
                                ImageViewModel.wasShared = true
                                fragment.mainActivity().viewModel.currentProject = null
                            }
                        }
                        val projectsDir = com.bumptech.glide.d_2.M(fragment.mainActivity())
                        val folder = project.folder!!
                        val projectFolder = File(projectsDir, folder)
                        if (projectFolder.exists()) {
                            // If the folder still exists after this call, File.delete removes it
                            // only when it is empty.
                            com.bumptech.glide.d_2.q(projectFolder)
                            if (projectFolder.exists()) {
                                projectFolder.delete()
                            }
                        }
                        (u as ArrayList<Any?>).add(i)
                    }
                }
                return Unit
            }
        }
    }
}
