package dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * After each selection this paints the first child's text white (-1 is opaque white). It does
 * nothing when the adapter view or that child is missing.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i2, long j2) {
        TextView textView = (TextView) (adapterView != null ? adapterView.getChildAt(0) : null);
        if (textView != null) {
            textView.setTextColor(-1);
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
