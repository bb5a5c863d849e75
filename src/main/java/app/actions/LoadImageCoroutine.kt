/*
 * Writes a bitmap of the given size, path and name through SaveBitmapCoroutine on the IO
 * dispatcher. Then, back on the caller's context, it hides the wait screen and hands the resulting
 * Uri to the optional callback.
 */
package app.actions

import android.net.Uri
import com.dranolio.lorrinex.ui.fragments.MainFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadImageCoroutine(
    private val fragment: MainFragment,
    private val callback: ((Uri?) -> Any?)?,
    private val width: Int,
    private val height: Int,
    private val path: String,
    private val name: String
) {
    suspend fun invoke() {
        // Uri of the written picture...
        val bitmap = Ref.ObjectRef<Uri>()
        withContext(Dispatchers.IO) {
            SaveBitmapCoroutine(
                fragment,
                width,
                height,
                bitmap,
                path,
                name,
                null
            ).invokeSuspend(Unit)
        }
        fragment.getMainActivity()
            .hidePleaseWaitScreen()
        // This is null when the save step left the reference unset.
        callback?.invoke(bitmap.element)
    }
}
