/*
 * Maps slider positions to static drawing settings in ImageViewModel, and refreshes the fragment's
 * preview on every change, whether it comes from the user or from code.
 */
package app.actions;

import android.widget.SeekBar;

import com.dranolio.lorrinex.R;
import com.dranolio.lorrinex.ui.fragments.MainFragment;

import app.lorrinex.handlers.ImageViewModel;

public final class StrokeSliderListener implements SeekBar.OnSeekBarChangeListener {
    
    public final MainFragment fragment;
    
    public StrokeSliderListener(final MainFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void onProgressChanged(final SeekBar p0, final int progress, final boolean fromUser) {
        if (p0.getId() == R.id.stroke_width_slider) {
            // The stroke slider's value is squared, so low positions change the width slowly:
            // progress 50 gives 0.25 and progress 100 gives 1.0.
            ImageViewModel.strokeWidth = (float)Math.pow((double)(progress / 100.0F), (double)2);
        } else {
            // Any other slider is treated as brightness and scaled linearly, so progress 75 gives
            // 0.75.
            ImageViewModel.brightnessFactor = (float)progress / 100.0F;
        }

        fragment.refreshPreview();
    }
    
    @Override
    public final void onStartTrackingTouch(final SeekBar p0) {
    }
    
    @Override
    public final void onStopTrackingTouch(final SeekBar p0) {
    }
}
