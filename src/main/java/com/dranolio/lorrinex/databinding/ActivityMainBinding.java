/*
 * inflate builds activity_main with no parent. It looks up the wait screen, its message and
 * progress views, and the banner container by id once, and keeps them in final fields. The
 * layout's root must be a DrawerLayout, or the cast in inflate throws.
 */
package com.dranolio.lorrinex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dranolio.lorrinex.R;
import com.dranolio.lorrinex.views.ProgressCircle;

/** The views of activity_main that MainActivity uses. */
public final class ActivityMainBinding {
    public final DrawerLayout root;
    public final FrameLayout pleaseWaitScreen;
    public final TextView pleaseWaitMessage;
    public final ProgressCircle pleaseWaitProgressFin;
    public final FrameLayout adBannerContainer;

    private ActivityMainBinding(DrawerLayout root) {
        this.root = root;
        // findViewById returns null for an id missing from the layout, so a field can be null
        // instead of failing here.
        this.pleaseWaitScreen = root.findViewById(R.id.please_wait_screen);
        this.pleaseWaitMessage = root.findViewById(R.id.please_wait_message);
        this.pleaseWaitProgressFin = root.findViewById(R.id.please_wait_progress_fin);
        this.adBannerContainer = root.findViewById(R.id.ad_banner_container);
    }

    public DrawerLayout getRoot() {
        return root;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the caller must attach the root itself, for example with
        // setContentView(binding.getRoot()).
        View view = inflater.inflate(R.layout.activity_main, null, false);
        return new ActivityMainBinding((DrawerLayout) view);
    }
}
