/*
 * Starts or extends multi-selection when a list row is long-pressed, for one of two adapters
 * chosen by the kind code. The first long press on a row with a known position does four things:
 * it resets the selected count, turns on selection mode, reports that count against the current
 * list size, and toggles the pressed row. Later long presses only toggle. The event is consumed by
 * returning true even when the view has no position.
 */
package app.actions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/* Action codes:
 * 0 = long click on a MyImagesAdapter item.
 * default = long click on a MyProjectsAdapter item.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    
    /**
     * Cast to MyImagesAdapter for kind 0 and to MyProjectsAdapter otherwise, so the adapter and
     * the kind must be paired correctly.
     */
    public final RecyclerView.Adapter holder;
    
    public final int kind;
    
    public ItemLongClickListener(final RecyclerView.Adapter holder, final int kind) {
        super();
        this.holder = holder;
        this.kind = kind;
    }
    
    @Override
    public final boolean onLongClick(final View v) {
        switch(this.kind) {
            case 0: {
                final MyImagesAdapter holder = ((MyImagesAdapter)this.holder);
                Integer pos = holder.getPositionForView(v);
                // A null position means the view no longer maps to an adapter row, so the press is
                // swallowed without changing the selection.
                if (pos != null) {
                    if (holder.selectionMode == false) {
                        // The count is reset and the mode switched on before the first toggle, so
                        // that toggle starts from an empty selection.
                        holder.selectedCount = 0;
                        holder.selectionMode = true;
                        holder.updateSelectedCount(holder.getCurrentList().size());
                        holder.toggleSelection(v);
                    } else {
                        holder.toggleSelection(v);
                    }
                }

                return true;
            }
            default: {
                final MyProjectsAdapter holderDefault = (MyProjectsAdapter)this.holder;
                final Integer pos = holderDefault.getClickedPosition(v);
                if (pos != null) {
                    if (holderDefault.selectionMode == false) {
                        holderDefault.selectedCount = 0;
                        holderDefault.selectionMode = true;
                        holderDefault.updateSelectedCount(holderDefault.getCurrentList().size());
                        holderDefault.toggleSelection(v);
                    } else {
                        holderDefault.toggleSelection(v);
                    }
                }

                return true;
            }
        }
    }
}
