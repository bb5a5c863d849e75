/*
 * Tells RecyclerView's DiffUtil whether two list entries are the same item and whether their shown
 * content changed. A kind code fixed at construction picks MediaItem or ProjectEntity comparisons.
 * Both methods cast the entries without checking, so the kind must match the list's element type
 * or a ClassCastException follows.
 */
package app.actions;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

import app.db.project.ProjectEntity;
import app.lorrinex.handlers.MediaItem;

/* Action codes:
 * 0 = compares MediaItem entries.
 * default = compares ProjectEntity entries.
 */
public final class ItemDiffCallback extends DiffUtil.ItemCallback<Object> {
    
    /**
     * A value of 0 selects the MediaItem comparisons; every other value falls through to the
     * ProjectEntity ones.
     */
    public final int kind;
    
    public ItemDiffCallback(final int kind) {
        super();
        this.kind = kind;
    }
    
    @Override
    public final boolean areContentsTheSame(Object oldEntry, Object newEntry) {
        switch(this.kind) {
            case 0: {
                final MediaItem oldItem = (MediaItem)oldEntry;
                final MediaItem newItem = (MediaItem)newEntry;
                // Only the title and the pending flag count as content. Here title.equals is
                // called on the old title, so a null old title throws, while the project branch
                // uses Objects.equals and accepts nulls.
                return oldItem.title.equals(newItem.title) && oldItem.pending == newItem.pending;
            }
            default: {
                final ProjectEntity oldItem = (ProjectEntity)oldEntry;
                final ProjectEntity newItem = (ProjectEntity)newEntry;
                return Objects.equals(oldItem.title, newItem.title) && oldItem.selected == newItem.selected;
            }
        }
    }
    
    @Override
    public final boolean areItemsTheSame(Object oldEntry, Object newEntry) {
        switch(this.kind) {
            case 0: {
                final MediaItem oldItem = (MediaItem)oldEntry;
                final MediaItem newItem = (MediaItem)newEntry;
                final long mediaId = oldItem.mediaId;
                // A mediaId of -1 means the entry has no media id, so identity falls back to the
                // file path. For example, old id 42 matches only a new id 42, while old id -1
                // compares the two paths.
                return mediaId != -1L ? mediaId == newItem.mediaId : oldItem.path.equals(newItem.path);
            }
            default: {
                final ProjectEntity oldItem = (ProjectEntity)oldEntry;
                final ProjectEntity newItem = (ProjectEntity)newEntry;
                // Projects are identified by id alone; the title and the selected flag decide
                // whether a row is rebound.
                return oldItem.id == newItem.id;
            }
        }
    }
}
