/*
 * Caches a list row's six child views: the constructor resolves each id once against the inflated
 * row, and the final fields are then read whenever the row is bound.
 */
package app.actions;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranolio.lorrinex.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Looks up the row's child views once, so binding a row does not repeat findViewById.
 */
public final class MyViewHolder extends RecyclerView.ViewHolder {
    public final ImageView checkedCircleView;
    public final TextView sizeView;
    public final ImageButton showMoreButton;
    public final ImageView thumbnailView;
    public final TextView titleView;
    public final ImageView uncheckedCircleView;

    /**
     * Runs once per created holder; RecyclerView reuses holders for other positions, so the
     * lookups are not repeated on rebind.
     */
    public MyViewHolder(View view) {
        super(view);
        // Each lookup throws at construction if the layout lacks the id. Each cast requires the
        // view type used here.
        View title = view.findViewById(R.id.title);
        // checkNotNullExpressionValue throws a NullPointerException carrying the text
        // "findViewById(...)", so a missing id fails here instead of on first use.
        Intrinsics.checkNotNullExpressionValue(title, "findViewById(...)");
        this.titleView = (TextView) title;
        View size = view.findViewById(R.id.size);
        Intrinsics.checkNotNullExpressionValue(size, "findViewById(...)");
        this.sizeView = (TextView) size;
        View thumbnail = view.findViewById(R.id.thumbnail);
        Intrinsics.checkNotNullExpressionValue(thumbnail, "findViewById(...)");
        this.thumbnailView = (ImageView) thumbnail;
        // show_more is the row's more button and is held as an ImageButton, unlike the plain image
        // views.
        View showMore = view.findViewById(R.id.show_more);
        Intrinsics.checkNotNullExpressionValue(showMore, "findViewById(...)");
        this.showMoreButton = (ImageButton) showMore;
        // The checked and unchecked circles are two separate views, and both must exist in the row
        // layout.
        View checkedCircle = view.findViewById(R.id.checked_circle);
        Intrinsics.checkNotNullExpressionValue(checkedCircle, "findViewById(...)");
        this.checkedCircleView = (ImageView) checkedCircle;
        View uncheckedCircle = view.findViewById(R.id.unchecked_circle);
        Intrinsics.checkNotNullExpressionValue(uncheckedCircle, "findViewById(...)");
        this.uncheckedCircleView = (ImageView) uncheckedCircle;
    }
}
