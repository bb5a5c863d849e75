/*
 * Static helpers for view lookup, visibility and fades, dp conversion, and reads and writes of the
 * default SharedPreferences. The dialog helpers fill in a MessageDialogFragment's texts and
 * actions. All of them show it through showDialog, on the activity's support fragment manager,
 * under the tag MessageDialog. Preference writes use apply, so they return before the data reaches
 * disk.
 */
package app.lorrinex.utils;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.fragment.app.DialogFragment;

import androidx.preference.PreferenceManager;
import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.R;

import app.lorrinex.handlers.HideOnAnimationEnd;
import dialogs.MessageDialogFragment;
import kotlin.jvm.functions.Function0;

/** The app's view, preference and dialog helpers. */
public final class UiUtils {
    private UiUtils() {
    }

    /** The view with this id inside root, or null. */
    public static View findChildViewById(int id, View root) {
        return root.findViewById(id);
    }

    /** The theme's value for an attribute, or null when the theme has none. */
    public static TypedValue resolveThemeAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed to the final value, so a color attribute
        // yields the color rather than a reference to it.
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 2.625 is 7.875, so 8 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Display getDefaultDisplay(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        // GONE rather than INVISIBLE, so the view also gives up its layout space.
        view.setVisibility(View.GONE);
    }

    /** Shows the view with a short fade-in. */
    public static void fadeIn(View view) {
        // The view is made visible before animating, so the fade from alpha 0 starts at once.
        view.setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(200);
        view.startAnimation(fade);
    }

    /** Fades the view out, then hides it. */
    public static void fadeOut(View view) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(200);
        // Visibility stays unchanged here; the listener given the view does the hiding once the
        // 200 ms fade ends.
        fade.setAnimationListener(new HideOnAnimationEnd(view));
        view.startAnimation(fade);
    }

    /** Marks a tool button as the active one. */
    public static void markActive(View view) {
        // setSelected lets selector drawables follow the state; the alpha change is what dims or
        // restores the button.
        view.setSelected(true);
        view.setAlpha(1f);
    }

    /** Marks a tool button as inactive. */
    public static void markInactive(View view) {
        view.setSelected(false);
        // Half alpha dims the button, and markActive restores it to full alpha.
        view.setAlpha(0.5f);
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        // A key never written returns defaultValue; a key holding a non-boolean value makes
        // getBoolean throw ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after it sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putIntPref(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * A question or message dialog: titleRes may be null, okRes 0 means "Yes"; the other button
     * says "No" and runs negative (which may be null). The last argument is unused.
     */
    public static void showMessageDialog(MainActivity activity, Integer titleRes, int messageRes, int okRes,
            Function0 positive, Function0 negative, int unused) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        // A null titleRes leaves the title unset.
        dialog.titleText = titleRes == null ? null : activity.getString(titleRes);
        dialog.messageText = activity.getString(messageRes);
        // okRes 0 makes a Yes/No question; any other okRes pairs that text with Cancel, so an
        // okRes for Save gives Save and Cancel.
        dialog.okText = activity.getString(okRes == 0 ? R.string.yes : okRes);
        dialog.cancelText = activity.getString(okRes == 0 ? R.string.no : R.string.cancel);
        dialog.positiveAction = positive;
        dialog.negativeAction = negative;
        showDialog(activity, dialog, "MessageDialog");
    }

    /** A yes/no question with a message text. */
    public static void showQuestionDialog(MainActivity activity, String message, Function0 positive) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        // Sets no title and no negative action.
        dialog.messageText = message;
        dialog.okText = activity.getString(R.string.yes);
        dialog.cancelText = activity.getString(R.string.no);
        dialog.positiveAction = positive;
        showDialog(activity, dialog, "MessageDialog");
    }

    public static void showDialog(MainActivity activity, DialogFragment dialog, String tag) {
        // Committing after the activity has saved its state throws IllegalStateException, so call
        // this only while the activity is active.
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    /** A plain message with only an OK button. */
    public static void showOkDialog(MainActivity activity, String title, String message) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.titleText = title;
        dialog.messageText = message;
        // cancelText is left unset here.
        dialog.okText = activity.getString(R.string.ok);
        showDialog(activity, dialog, "MessageDialog");
    }

    /** The MediaStore image at the cursor's row. */
    public static app.lorrinex.handlers.MediaItem readMediaImage(MainActivity activity, android.database.Cursor cursor) {
        // Passes the Application rather than the activity as the context.
        return utils.AppUtils.readMediaImage(activity.getApplication(), cursor);
    }
}
