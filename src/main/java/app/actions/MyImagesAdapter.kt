/*
 * RecyclerView adapter that lists saved images as cards, backed by an AsyncListDiffer. Each card's
 * show-more button and root card share one ViewClickListener, while long presses go to an
 * ItemLongClickListener. Selection is kept in each MediaItem's pending flag together with the
 * adapter's selectedCount. toggleSelection flips one item, updates the count and notifies
 * selectionCallback, and onBindViewHolder reads selectionMode and pending to decide which marks to
 * show. Thumbnails load through Glide with a cross-fade.
 */
package app.actions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.lorrinex.handlers.MediaItem
import app.lorrinex.handlers.ViewClickListener
import app.lorrinex.utils.UiUtils
import com.dranolio.lorrinex.R
import com.dranolio.lorrinex.ui.fragments.MyImagesFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

class MyImagesAdapter(
  val fragment: MyImagesFragment,
  val recyclerView: RecyclerView
) : RecyclerView.Adapter<ItemViewHolder>() {

  @JvmField

  var itemClickCallback: FragmentCallback? = null
  @JvmField
  var selectionCallback: RecyclerCallback? = null
  @JvmField
  var itemLongClickCallback: FragmentCallback? = null

  /**
   * When true, rows hide the show-more button, dim the thumbnail to 0.3 alpha and show either the
   * checked or the unchecked circle.
   */
  @JvmField

  var selectionMode: Boolean = false
  /**
   * Kept in step with the pending flags only by toggleSelection and clearSelection.
   */
  @JvmField
  var selectedCount: Int = 0

  /**
   * Cross-fade transition shared by every thumbnail load.
   */
  val transformation = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()

  /**
   * Every count and position lookup reads the differ's current snapshot through getCurrentList.
   */
  @JvmField
  val differ = AsyncListDiffer(this, ItemDiffCallback(0))

  /**
   * A single listener instance serves every row, so a click supplies only the view;
   * getPositionForView maps such a view back to its index.
   */
  val clickHandler = ViewClickListener(this, 8)

  @Suppress("UNCHECKED_CAST")
  fun getCurrentList(): List<MediaItem> = differ.currentList as List<MediaItem>

  override fun getItemCount(): Int = getCurrentList().size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
    // Listeners are attached once per created view rather than on every bind, since the same
    // handler serves any position.
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_images, parent, false)

    clickHandler.also {
      view.findViewById<ImageButton>(R.id.show_more).setOnClickListener(it)
      view.findViewById<CardView>(R.id.root).apply {
        setOnClickListener(it)
        setOnLongClickListener(ItemLongClickListener(this@MyImagesAdapter, 0))
      }
    }
    return ItemViewHolder(view)
  }

  override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
    val selector = holder.showMoreButton
    val thumbnail = holder.thumbnailView
    val circleButton = holder.uncheckedCircle
    val checkedButton = holder.checkedCircle

    // Any error while binding, such as a position beyond the snapshot, is printed, and the row
    // keeps whatever it showed before.
    try {
      val item = getCurrentList()[position]
      val path = item.path

      holder.apply {
        titleView.text = item.title
        sizeView.text = item.mimeType
        // File extension after the last dot
        extensionView.text = path.substring(path.lastIndexOf(".") + 1)
      }

      selector.also { v ->
        if (selectionMode) {
          UiUtils.hide(v)

          if (item.pending) {
            UiUtils.show(checkedButton)
            UiUtils.hide(circleButton)
          } else {
            UiUtils.show(circleButton)
            UiUtils.hide(checkedButton)
          }

          thumbnail.alpha = 0.3f
        } else {
          UiUtils.show(v)

          UiUtils.hide(circleButton)
          UiUtils.hide(checkedButton)

          thumbnail.alpha = 1f
        }

      }
      // The Glide request is tied to the fragment's lifecycle.
      Glide.with(fragment)
        .load(item.mediaUri)
        .transition(DrawableTransitionOptions.with(transformation)).centerCrop()
        .into(thumbnail)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  fun getPositionForView(view: View): Int? {
    // bindingAdapterPosition is -1 for an unbound holder; the range check also rejects positions
    // past the current snapshot, and both cases return null.
    val h = (recyclerView.getChildViewHolder(view) as ItemViewHolder).bindingAdapterPosition
    return if (h >= 0 && h < getCurrentList().size) h else null
  }

  /**
   * Selecting two rows and then deselecting one leaves selectedCount at 1; only the touched row is
   * rebound.
   */
  fun toggleSelection(view: View) {
    getPositionForView(view)?.also {
      if (getCurrentList()[it].pending) {
        getCurrentList()[it].pending = false
        selectedCount--
      } else {
        selectedCount++
        getCurrentList()[it].pending = true
      }

      notifyItemChanged(it)

      selectionCallback?.selectionChanged(selectedCount)
    }
  }

  fun clearSelection() {
    getCurrentList().forEach {
      it.pending = false
    }
    selectedCount = 0
    // Every row is rebound so the check marks disappear. selectionCallback is not told of the
    // reset.
    notifyItemRangeChanged(0, getCurrentList().size)
  }

  /** A new selection count: every row is redrawn with or without its selection marks. */
  fun updateSelectedCount(count: Int) {
    // Only positions 0 to count-1 are notified, so rows at or beyond count are not rebound by this
    // call.
    notifyItemRangeChanged(0, count)
  }
}
