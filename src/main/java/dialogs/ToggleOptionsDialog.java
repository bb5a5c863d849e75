/*
 * Builds its list in code, with no layout file: one padded TextView per option, read from options
 * three ints at a time. All options share one ActionHandler of kind 8, each behind its own
 * ClickForwarder, and the view ids set here are all that tells the options apart. options and
 * selectedId must be filled before the view is created, because only onCreateView reads them.
 */
package dialogs;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranolio.lorrinex.R;

import app.midanor.ActionHandler;
import base.BaseDialogFragment;
import kotlin.jvm.functions.Function1;

/**
 * A choice between two options. options holds, for each, its view id, text and icon; the option
 * whose id is selectedId is marked. A tap closes the dialog and hands the tapped option's id to
 * onOptionSelected (ActionHandler kind 8).
 */
public final class ToggleOptionsDialog extends BaseDialogFragment {
    /**
     * Two options of three ints each (view id, string resource, drawable resource): options[0..2]
     * is the first option and options[3..5] the second.
     */
    public final int[] options = new int[6];
    public int selectedId;
    public Function1 onOptionSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels. At density 2.0 this is 32 px, used for the outer padding and the icon
        // gap; halved to 16 px, it is the vertical padding of each option.
        int pad = Math.round(16 * inflater.getContext().getResources().getDisplayMetrics().density);
        list.setPadding(pad, pad, pad, pad);
        ActionHandler handler = new ActionHandler(this, 8);
        // i takes the values 0 and 3, so exactly two options are built whatever the ints hold.
        for (int i = 0; i < 6; i += 3) {
            TextView option = new TextView(inflater.getContext());
            option.setId(options[i]);
            option.setText(options[i + 1]);
            option.setCompoundDrawablesWithIntrinsicBounds(options[i + 2], 0, 0, 0);
            option.setCompoundDrawablePadding(pad);
            option.setGravity(Gravity.CENTER_VERTICAL);
            option.setPadding(pad, pad / 2, pad, pad / 2);
            option.setTextColor(0xFFFFFFFF);
            // Chosen by comparing view ids; if selectedId matches neither option, both stay
            // unselected, in normal weight and at 60% alpha.
            boolean selected = options[i] == selectedId;
            option.setSelected(selected);
            option.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            option.setAlpha(selected ? 1f : 0.6f);
            option.setOnClickListener(new ClickForwarder(handler, 0));
            list.addView(option);
        }
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, once the dialog's window exists, and again on every start.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.selector_diag_bg);
        }
    }
}
