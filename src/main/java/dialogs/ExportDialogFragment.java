/*
 * Shows a dialog for exporting an image, with a file name, a format, and a width and height whose
 * aspect ratio can be locked. onCreate gets the export settings store and clears isUpdating, and
 * onCreateView inflates the layout and collects its views into a binding. onViewCreated fills the
 * fields, attaches DimensionTextWatcher to the size fields and click forwarders to the buttons;
 * when no settings exist it instead launches a job that dismisses the dialog. Every use of the
 * binding goes through checkNotNull, so all of this must run between onCreateView and
 * onDestroyView. validateDimension checks a size field's text against a maximum.
 */
package dialogs;

import app.midanor.MultiTaskCoroutine;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.dranolio.lorrinex.R;

import holders.ExportDialogBinding;

import base.BaseDialogFragment;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

import settings.ExportSettingsStore;

import launcher.CoroutineHelper;

import utils.AppUtils;

public final class ExportDialogFragment extends BaseDialogFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView; the watchers and click forwarders read it
     * from outside this class.
     */
    public ExportDialogBinding binding;

    /**
     * Stays null until onViewCreated fills in a generated name.
     */
    public String fileName;

    public ExportSettingsStore viewModel;

    /** Hears OK with the chosen format, name and size. */
    public callbacks.ExportCallback onExported;

    /**
     * Only "jpg" selects spinner position 0; any other value, the default "png" included, selects
     * position 1.
     */
    public String format = "png";

    /**
     * The sizes written into the width and height fields when the dialog is first shown.
     */
    public int width = 1000;
    public int height = 1000;
    /**
     * The source size that fixes the aspect ratio; it must be set before onViewCreated to take
     * effect.
     */
    public int originalWidth = 1000;
    public int originalHeight = 1000;

    public String widthInput = "";

    public String heightInput = "";

    /**
     * Original width divided by original height; the watchers multiply or divide by it.
     */
    public float aspectRatio = 1.0f;
    /**
     * While true, editing one size field rewrites the other.
     */
    public boolean keepRatio = true;
    // Suppresses the ratio text watchers until the view state has been set up.
    public boolean isUpdating = true;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.diag_export, container, false);

        // i2 holds the id being looked up, so if a view is missing the exception names the first
        // one not found.
        int i2 = R.id.cancel;
        ImageButton cancel = (ImageButton) AppUtils.findChildViewById(R.id.cancel, view);
        if (cancel != null) {
            i2 = R.id.format_spinner;
            Spinner spinner = (Spinner) AppUtils.findChildViewById(R.id.format_spinner, view);
            if (spinner != null) {
                i2 = R.id.height;
                EditText height = (EditText) AppUtils.findChildViewById(R.id.height, view);
                if (height != null) {
                    i2 = R.id.keep_ratio;
                    ImageButton keepRatio = (ImageButton) AppUtils.findChildViewById(R.id.keep_ratio, view);
                    if (keepRatio != null) {
                        // The root is cast, not looked up, so a layout whose root is not a
                        // ConstraintLayout throws ClassCastException.
                        ConstraintLayout constraintLayout = (ConstraintLayout) view;
                        ImageButton ok = (ImageButton) AppUtils.findChildViewById(R.id.ok, view);
                        if (ok != null) {
                            CheckBox checkBox = (CheckBox) AppUtils.findChildViewById(R.id.original_size, view);
                            if (checkBox != null) {
                                ImageButton helpButton = (ImageButton) AppUtils.findChildViewById(R.id.original_size_help, view);
                                if (helpButton != null) {
                                    EditText titleInput = (EditText) AppUtils.findChildViewById(R.id.title, view);
                                    if (titleInput != null) {
                                        EditText widthInput = (EditText) AppUtils.findChildViewById(R.id.width, view);
                                        if (widthInput != null) {
                                            ExportDialogBinding exportBinding = new ExportDialogBinding(0);
                                            exportBinding.cancelButton = cancel;
                                            exportBinding.formatSpinner = spinner;
                                            exportBinding.heightInput = height;
                                            exportBinding.keepRatioButton = keepRatio;
                                            exportBinding.okButton = ok;
                                            exportBinding.originalSizeBox = checkBox;
                                            exportBinding.originalSizeHelpButton = helpButton;
                                            exportBinding.titleInput = titleInput;
                                            exportBinding.widthInput = widthInput;
                                            // The binding is stored only after every view is
                                            // found, so it is never half-filled.
                                            binding = exportBinding;
                                            Intrinsics.checkNotNullExpressionValue(constraintLayout, "getRoot(...)");
                                            return constraintLayout;
                                        }
                                        i2 = R.id.width;
                                    } else {
                                        i2 = R.id.title;
                                    }
                                } else {
                                    i2 = R.id.original_size_help;
                                }
                            } else {
                                i2 = R.id.original_size;
                            }
                        } else {
                            i2 = R.id.ok;
                        }
                    }
                }
            }
        }

        // Reached when any lookup returns null; getResourceName turns the id into its full
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(i2);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the view is gone; any later binding use throws through
        // checkNotNull instead of touching a dead view.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        ExportSettingsStore vm = this.viewModel;
        Window window = null;

        if (vm == null) {
            // Without export settings the dialog closes itself.
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
            // The launch is tied to the fragment's lifecycle scope and wrapped in a
            // MultiTaskCoroutine; on this path nothing else in the view is set up.
            CoroutineHelper.launch(
                    scope,
                    null,
                    new MultiTaskCoroutine(
                            scope,
                            new BackgroundTaskCoroutine(this, null, 0),
                            null,
                            1
                    ),
                    3
            );
            return;
        }

        // Float division: 1920 and 1080 give about 1.7778, and the defaults give 1.0. An
        // originalHeight of 0 gives Infinity instead of throwing.
        aspectRatio = (float) originalWidth / originalHeight;

        ExportDialogBinding binding1 = binding;
        Intrinsics.checkNotNull(binding1);
        binding1.formatSpinner
                .setSelection(!Intrinsics.areEqual(format, "jpg") ? 1 : 0);

        // A missing name becomes the image string resource, an underscore and a random number from
        // 0 to 999999.
        if (fileName == null) {
            String s = requireContext().getResources()
                    .getString(R.string.image);
            Intrinsics.checkNotNullExpressionValue(s, "getString(...)");
            fileName = s + "_" + new Random().nextInt(1_000_000);
        }

        ExportDialogBinding binding2 = binding;
        Intrinsics.checkNotNull(binding2);
        binding2.titleInput.setText(fileName);

        ExportDialogBinding binding3 = binding;
        Intrinsics.checkNotNull(binding3);
        binding3.widthInput.setText(String.valueOf(width));

        ExportDialogBinding binding4 = binding;
        Intrinsics.checkNotNull(binding4);
        binding4.heightInput.setText(String.valueOf(height));

        // The watchers are attached only after the initial texts are set, so filling width and
        // height does not make them rewrite each other.
        ExportDialogBinding binding5 = binding;
        Intrinsics.checkNotNull(binding5);
        binding5.widthInput
                .addTextChangedListener(new DimensionTextWatcher(this, 0));

        ExportDialogBinding binding6 = binding;
        Intrinsics.checkNotNull(binding6);
        binding6.heightInput
                .addTextChangedListener(new DimensionTextWatcher(this, 1));

        ExportDialogBinding binding7 = binding;
        Intrinsics.checkNotNull(binding7);
        binding7.formatSpinner
                .setOnItemSelectedListener(new SpinnerSelectionListener());

        // One forwarder of kind 0 serves cancel, ok, keep-ratio and help; the original-size
        // checkbox gets its own forwarder of kind 1.
        ExportClickForwarder clickListener = new ExportClickForwarder(this, 0);

        ExportDialogBinding binding8 = binding;
        Intrinsics.checkNotNull(binding8);
        binding8.cancelButton.setOnClickListener(clickListener);

        ExportDialogBinding binding9 = binding;
        Intrinsics.checkNotNull(binding9);
        binding9.okButton.setOnClickListener(clickListener);

        ExportDialogBinding binding10 = binding;
        Intrinsics.checkNotNull(binding10);
        binding10.keepRatioButton.setOnClickListener(clickListener);

        ExportDialogBinding binding11 = binding;
        Intrinsics.checkNotNull(binding11);
        binding11.originalSizeHelpButton.setOnClickListener(clickListener);

        ExportDialogBinding binding12 = binding;
        Intrinsics.checkNotNull(binding12);
        binding12.originalSizeBox
                .setOnClickListener(new ExportClickForwarder(this, 1));

        Dialog dialog = this.dialog;
        if (dialog != null) {
            window = dialog.getWindow();
        }
        // Throws when the fragment has no dialog window, for example when it is not shown as a
        // dialog.
        Intrinsics.checkNotNull(window);

        window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store is scoped to this fragment, so the same instance survives configuration
        // changes.
        this.viewModel = new androidx.lifecycle.ViewModelProvider(this).get(ExportSettingsStore.class);
        // Clears isUpdating so the ratio watchers act once they are attached.
        this.isUpdating = false;
    }

    // Returns an error message for the field, or null when the value is valid.
    public final String validateDimension(EditText field, int max) {
        // The checks run in a fixed order (empty, then parse, then zero or less, then above max),
        // and the first failure decides the message.
        String text = field.getText().toString();

        if (text.length() == 0) {
            return getString(R.string.empty_field);
        }

        try {
            // Example with max 4096: "" gives empty_field, "abc" or "3000000000" gives
            // invalid_number, "-5" or "0" gives must_be_greater_than_zero, "5000" gives the
            // cannot-be-greater message filled with 4096, and "800" returns null.
            int value = Integer.parseInt(text);
            if (value <= 0) {
                return getString(R.string.must_be_greater_than_zero);
            }
            if (value > max) {
                return getResources()
                        .getString(R.string.cannot_be_gt_wildcard, new Object[]{max});
            }
        } catch (Exception e) {
            return getString(R.string.invalid_number);
        }

        return null;
    }
}
