/*
 * Shows saved projects as cards from an AsyncListDiffer list and supports selecting several of
 * them. Selection is kept in each ProjectEntity's selected flag plus the selectedCount field,
 * which toggleSelection and clearSelection update. Taps go through one shared listener that finds
 * the row at click time. It then toggles selection, asks actions to show the row menu, or reports
 * the position to selectionListener, and each toggle reports the new count to selectionCallback.
 */
package app.actions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.db.project.ProjectEntity
import app.lorrinex.utils.FileUtils
import app.lorrinex.utils.UiUtils
import com.dranolio.lorrinex.R
import com.dranolio.lorrinex.ui.fragments.MyProjectsFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.signature.ObjectKey
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

class MyProjectsAdapter(
    private val fragment: MyProjectsFragment,
    private val recyclerView: RecyclerView
) : RecyclerView.Adapter<MyViewHolder>() {

    @JvmField
    val differ = AsyncListDiffer(this, ItemDiffCallback(1))
    @JvmField
    var selectionMode = false
    /**
     * The count is not recomputed from the flags, so it stays correct only while selections change
     * through this adapter.
     */
    @JvmField
    var selectedCount = 0
    @JvmField
    var selectionListener: ProjectsListHandler? = null
    @JvmField
    var selectionCallback: ProjectsListHandler? = null
    @JvmField
    var actions: RecyclerCallback? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_my_projects, parent, false)
        // Listeners are attached once per created view and look up the row position when clicked,
        // so recycled views do not need their listeners set again.
        view.findViewById<ImageButton>(R.id.show_more).setOnClickListener(clickListener)
        view.findViewById<CardView>(R.id.root).setOnClickListener(clickListener)
        view.findViewById<CardView>(R.id.root).setOnLongClickListener(ItemLongClickListener(this, 1))
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val menu = holder.showMoreButton
        val thumbnail = holder.thumbnailView
        val circle = holder.uncheckedCircleView
        val check = holder.checkedCircleView
        // Any failure while binding, such as a null folder name hitting !!, is printed and leaves
        // the row partly drawn.
        try {
            val d = getCurrentList()[position]
            holder.titleView.text = d.title
            // In selection mode the overflow button is hidden, exactly one of the two circles
            // marks the row, and the thumbnail is dimmed to 30 percent opacity.
            if (selectionMode) {
                UiUtils.hide(menu)
                if (d.selected) {
                    UiUtils.show(check)
                    UiUtils.hide(circle)
                } else {
                    UiUtils.show(circle)
                    UiUtils.hide(check)
                }
                thumbnail.alpha = 0.3f
            } else {
                UiUtils.show(menu)
                UiUtils.hide(circle)
                UiUtils.hide(check)
                thumbnail.alpha = 1f
            }
            // The size text view shows the project's formatted date.
            holder.sizeView.text = FileUtils.formatDate(d.date)
            val file = FileUtils.getProjectThumbnail(fragment.mainActivity, d.projFolderName!!, false)
            // Fall back to the alternative location when the primary file is missing
            val image = if (file.exists()) file else FileUtils.getProjectThumbnail(fragment.mainActivity, d.projFolderName!!, true)
            // The signature is keyed on the shown file's modification time, so an edit reloads
            // the image. When the fallback is used, the primary file is absent and lastModified
            // returns 0.
            Glide.with(fragment)
                .load(image)
                .signature(ObjectKey(image.lastModified()))
                .transition(DrawableTransitionOptions.with(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(false).build()))
                .into(thumbnail)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int = getCurrentList().size

    /**
     * Clears every flag and the count and redraws all rows. It leaves selectionMode unchanged and
     * does not notify selectionCallback.
     */
    fun clearSelection() {
        getCurrentList().forEach { it.selected = false }
        selectedCount = 0
        notifyItemRangeChanged(0, getCurrentList().size)
    }

    @Suppress("UNCHECKED_CAST")
    fun getCurrentList(): List<ProjectEntity> = differ.currentList as List<ProjectEntity>

    /**
     * In selection mode a tap toggles the row; otherwise the overflow button opens the row's menu
     * and the card opens the project.
     */
    private val clickListener = View.OnClickListener {
        // The result is null when the clicked view is not inside a row, and the click is then
        // ignored.
        val row = recyclerView.findContainingItemView(it) ?: return@OnClickListener
        when {
            selectionMode -> toggleSelection(row)
            it.id == R.id.show_more -> getClickedPosition(row)?.let { position -> actions?.showMenu(it, position) }
            else -> getClickedPosition(row)?.let { position -> selectionListener?.invoke(position) }
        }
    }

    private val clickLongListener = View.OnLongClickListener {
        selectionMode = true
        toggleSelection(it)
        true
    }

    /**
     * bindingAdapterPosition is -1 while the holder has no position. The range check turns that,
     * or any index past the end of the list, into null so that callers skip the click.
     */
    fun getClickedPosition(view: View): Int? {
        val position = (recyclerView.getChildViewHolder(view) as MyViewHolder)
            .bindingAdapterPosition
        return if (position !in 0..getCurrentList().size - 1) null else position
    }

    fun toggleSelection(view: View) {
        getClickedPosition(view)?.let { position ->
            if (getCurrentList()[position].selected) {
                getCurrentList()[position].selected = false
                selectedCount--
            } else {
                selectedCount += 1
                getCurrentList()[position].selected = true
            }
            notifyItemChanged(position)
            selectionCallback?.invoke(selectedCount)
        }
    }

  /** A new selection count: every row is redrawn with or without its selection marks. */
  fun updateSelectedCount(count: Int) {
    // Notifies count rows starting at position 0; with count 3, positions 0 to 2 are redrawn.
    notifyItemRangeChanged(0, count)
  }
}
