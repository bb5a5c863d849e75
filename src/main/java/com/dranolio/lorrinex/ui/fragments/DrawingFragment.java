/*
 * Fragment that previews an image whose URI is kept in default shared preferences, with continue
 * and share buttons. onCreateView builds a DrawingBinding from the inflated layout. onViewCreated
 * then uses that binding to load the image with Glide and attach one click listener to three
 * views, and onDestroyView clears it. On resume the fragment either navigates up when the activity
 * asks, or records that the drawing screen is showing. The stored URI is resolved through the
 * content resolver, and any exception there leaves no image selected.
 */
package com.dranolio.lorrinex.ui.fragments;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.preference.PreferenceManager;
import app.lorrinex.handlers.ViewClickListener;
import app.lorrinex.utils.FileUtils;
import app.lorrinex.utils.UiUtils;

import com.dranolio.lorrinex.MainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import drawing.DrawingBinding;

import app.lorrinex.handlers.MediaItem;

import state.AppState;

import app.actions.ActivityFragment;
import app.actions.MediaImagesViewModel;

public final class DrawingFragment extends ActivityFragment {

    /**
     * Set only between onCreateView and onDestroyView and null outside that window, so
     * onViewCreated depends on onCreateView having succeeded.
     */
    public DrawingBinding drawingBinding;
    /**
     * Null when no URI is stored, when the query returns no row, or when the lookup throws.
     */
    public MediaItem selectedImage;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(com.dranolio.lorrinex.R.layout.fragment_drawing, container, false);
        // missingId always holds the id of the view being checked, so the exception below names
        // the first absent view; if the share button is missing, missingId is but_share when its
        // null check fails.
        int missingId = com.dranolio.lorrinex.R.id.but_continue;
        Button continueButton = (Button) UiUtils.findChildViewById(com.dranolio.lorrinex.R.id.but_continue, view);
        if (continueButton != null) {
            missingId = com.dranolio.lorrinex.R.id.but_share;
            ImageButton shareButton = (ImageButton) UiUtils.findChildViewById(com.dranolio.lorrinex.R.id.but_share, view);
            if (shareButton != null) {
                missingId = com.dranolio.lorrinex.R.id.image_preview;
                ImageView imagePreview = (ImageView) UiUtils.findChildViewById(com.dranolio.lorrinex.R.id.image_preview, view);
                if (imagePreview != null) {
                    // The cast assumes the layout root is a ScrollView; any other root type throws
                    // ClassCastException.
                    ScrollView root = (ScrollView) view;
                    drawingBinding = new DrawingBinding(root, continueButton, shareButton, imagePreview, 22);
                    return root;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the destroyed views are not held while the fragment instance lives
        // on.
        drawingBinding = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When the activity's returnOnResume flag is set, pop back at once and skip the resume
        // bookkeeping below.
        if (getMainActivity().returnOnResume) {
            FileUtils.findNavController(getMainActivity()).navigateUp();
            return;
        }
        // Set before calling the activity, so the flag is already true inside onDrawingResumed.
        AppState.drawingResumed = true;
        getMainActivity().onDrawingResumed();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getMainActivity().getApplicationContext());
        // A null value means nothing is stored, and the query is skipped entirely.
        String str = preference.getString("key_eiu", null);
        Uri parse;
        MediaItem mediaItem = null;
        parse = null;
        if (str != null) {
            parse = Uri.parse(str);
            Cursor query;
            try {
                String[] projection = MediaImagesViewModel.PROJECTION;
                MainActivity activity = getMainActivity();
                query = activity.getContentResolver().query(parse, MediaImagesViewModel.PROJECTION, null, null, null);
                if (query != null) {
                    // Only the first row is read; an empty cursor leaves mediaItem null.
                    if (query.moveToFirst()) {
                        mediaItem = UiUtils.readMediaImage(activity, query);
                    }
                    query.close();
                }
            } catch (Exception e) {
                mediaItem = null;
            }
        }
        selectedImage = mediaItem;
        // Without a resolved image nothing is loaded into the preview
        RequestBuilder transition = Glide.with(this).load(selectedImage != null ? selectedImage.getMediaUri() : null);
        // With cross fade disabled, the previous drawable is not blended in while the loaded image
        // fades in.
        DrawableTransitionOptions requestOpt = DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(false).build());
        transition = transition.transition(requestOpt);
        transition.into(drawingBinding.imagePreview);
        // A single listener object is shared by all three views below.
        ViewClickListener newInstance = new ViewClickListener(this, 5);
            drawingBinding.continueButton.setOnClickListener(newInstance);
            drawingBinding.shareButton.setOnClickListener(newInstance);
            drawingBinding.imagePreview.setOnClickListener(newInstance);
            androidx.appcompat.app.ActionBar supportActionBar = getMainActivity().getSupportActionBar();
            if (supportActionBar != null) {
                // The up arrow is hidden on this screen.
                supportActionBar.setDisplayHomeAsUpEnabled(false);
            }
            // The title changes only when an image was resolved; otherwise the activity keeps its
            // current title.
            if (selectedImage != null) {
                getMainActivity().setTitle(selectedImage.title);
            }

        }


    @Override
    public final void handleAction() {
    }
}
