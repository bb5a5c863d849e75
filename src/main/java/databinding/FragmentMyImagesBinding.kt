package databinding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** The views of fragment_my_images. */
class FragmentMyImagesBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val emptyView: TextView,
    @JvmField val recyclerView: RecyclerView,
)
