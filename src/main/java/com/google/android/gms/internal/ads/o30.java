package com.google.android.gms.internal.ads;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranolio.lorrinex.vac.RenderView;
import com.dranolio.lorrinex.views.PreviewBall;
import com.dranolio.lorrinex.views.Ruler;

/**
 * The views of fragment_home, one letter each in the order of their ids: a blur_radius,
 * b bottom_buttons, c but_colorize, d but_export, e but_gray, f but_move, g but_pick_a_photo,
 * h preview_ball, i render_view, j ruler, k stroke_blur_slider, l stroke_width_cancel,
 * m stroke_width_checkbox, n stroke_width_container, o stroke_width_ok, p stroke_width_slider.
 */
public final class o30 {
    public final TextView a;
    public final ConstraintLayout b;
    public final ImageButton c;
    public final ImageButton d;
    public final ImageButton e;
    public final ImageButton f;
    public final ImageButton g;
    public final ConstraintLayout root;
    public final PreviewBall h;
    public final RenderView i;
    public final Ruler j;
    public final SeekBar k;
    public final ImageButton l;
    public final CheckBox m;
    public final ConstraintLayout n;
    public final ImageButton o;
    public final SeekBar p;

    public o30(TextView a, ConstraintLayout b, ImageButton c, ImageButton d, ImageButton e, ImageButton f, ImageButton g,
            ConstraintLayout root, PreviewBall h, RenderView i, Ruler j, SeekBar k, ImageButton l, CheckBox m,
            ConstraintLayout n, ImageButton o, SeekBar p) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.root = root;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
    }
}
