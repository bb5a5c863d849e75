/*
 * Holds the views of the home editing screen. Each view is passed in through the constructor
 * rather than looked up, so whoever builds the binding supplies all seventeen views in parameter
 * order. They include the render view, ruler and preview ball, the bottom tool buttons, and the
 * stroke width panel with its two sliders, checkbox, OK and cancel buttons.
 */
package com.dranolio.lorrinex.databinding;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranolio.lorrinex.vac.RenderView;
import com.dranolio.lorrinex.views.PreviewBall;
import com.dranolio.lorrinex.views.Ruler;

/** The views of fragment_home. */
public final class FragmentHomeBinding {
    public final TextView blurRadius;
    public final ConstraintLayout bottomButtons;
    public final ImageButton butColorize;
    public final ImageButton butExport;
    public final ImageButton butGray;
    public final ImageButton butMove;
    public final ImageButton butPickAPhoto;
    public final ConstraintLayout root;
    public final PreviewBall previewBall;
    public final RenderView renderView;
    public final Ruler ruler;
    public final SeekBar strokeBlurSlider;
    public final ImageButton strokeWidthCancel;
    public final CheckBox strokeWidthCheckbox;
    public final ConstraintLayout strokeWidthContainer;
    public final ImageButton strokeWidthOk;
    public final SeekBar strokeWidthSlider;

    /**
     * Several parameters share a type, such as five ImageButtons in a row and two pairs of
     * ConstraintLayouts and SeekBars. Swapped arguments of the same type still compile, so match
     * each one to its field by position.
     */
    public FragmentHomeBinding(TextView blurRadius, ConstraintLayout bottomButtons, ImageButton butColorize,
            ImageButton butExport, ImageButton butGray, ImageButton butMove, ImageButton butPickAPhoto,
            ConstraintLayout root, PreviewBall previewBall, RenderView renderView, Ruler ruler,
            SeekBar strokeBlurSlider, ImageButton strokeWidthCancel, CheckBox strokeWidthCheckbox,
            ConstraintLayout strokeWidthContainer, ImageButton strokeWidthOk, SeekBar strokeWidthSlider) {
        this.blurRadius = blurRadius;
        this.bottomButtons = bottomButtons;
        this.butColorize = butColorize;
        this.butExport = butExport;
        this.butGray = butGray;
        this.butMove = butMove;
        this.butPickAPhoto = butPickAPhoto;
        this.root = root;
        this.previewBall = previewBall;
        this.renderView = renderView;
        this.ruler = ruler;
        this.strokeBlurSlider = strokeBlurSlider;
        this.strokeWidthCancel = strokeWidthCancel;
        this.strokeWidthCheckbox = strokeWidthCheckbox;
        this.strokeWidthContainer = strokeWidthContainer;
        this.strokeWidthOk = strokeWidthOk;
        this.strokeWidthSlider = strokeWidthSlider;
    }
}
