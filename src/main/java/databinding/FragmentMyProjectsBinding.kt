package databinding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** The views of fragment_my_projects. */
class FragmentMyProjectsBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val emptyView: TextView,
    @JvmField val recyclerView: RecyclerView,
)
