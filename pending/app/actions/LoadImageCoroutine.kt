package app.actions

import android.graphics.Bitmap
import com.dranolio.lorrinex.ui.fragments.MainFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadImageCoroutine(
    private val fragment: MainFragment,
    private val callback: ((Bitmap?) -> Unit)?,
    private val width: Int,
    private val height: Int,
    private val path: String,
    private val name: String
) {
    suspend fun invokeSuspend() {
        // Bitmap reference...
        val bitmap = Ref.ObjectRef<Bitmap?>()
        withContext(Dispatchers.IO) {
            SaveBitmapCoroutine(
                fragment,
                width,
                height,
                bitmap,
                path,
                name
            ).invokeSuspend()
        }
        fragment.getMainActivity()
            .hidePleaseWaitScreen()
        // Runs back on the caller's context, after the wait screen is hidden.
        callback?.invoke(bitmap.element)
    }
}
