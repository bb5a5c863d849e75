/*
 * Keeps direct references to the subviews of one list row. They are looked up by id once, when the
 * holder is created, so binding code can reuse them without searching again. A missing id leaves
 * its field null. A view of a different widget type makes its cast throw a ClassCastException.
 */
package app.actions;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranolio.lorrinex.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    
    public final ImageButton showMoreButton;
    
    public final ImageView thumbnailView;
    
    public final TextView titleView;
    
    public final TextView extensionView;
    
    public final TextView sizeView;
    
    /**
     * The checked and unchecked markers are separate views, so binding code can show a row's
     * selection state by switching which one is visible.
     */
    public final ImageView checkedCircle;
    
    public final ImageView uncheckedCircle;
    
    public ItemViewHolder(final View view) {
        super(view);

        View findViewById = view.findViewById(R.id.title);
        this.titleView = (TextView)findViewById;
        findViewById = view.findViewById(R.id.size);
        this.sizeView = (TextView)findViewById;
        findViewById = view.findViewById(R.id.extension);
        this.extensionView = (TextView)findViewById;
        findViewById = view.findViewById(R.id.thumbnail);
        this.thumbnailView = (ImageView)findViewById;
        findViewById = view.findViewById(R.id.show_more);
        this.showMoreButton = (ImageButton)findViewById;
        findViewById = view.findViewById(R.id.checked_circle);
        this.checkedCircle = (ImageView)findViewById;
        findViewById = view.findViewById(R.id.unchecked_circle);
        this.uncheckedCircle = (ImageView)findViewById;
    }
}
