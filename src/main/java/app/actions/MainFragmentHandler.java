/*
 * Dispatches MainFragment callbacks by kind, and each kind expects a different argument type. Kind
 * 0 refreshes controls and status for a load state, and kind 1 finishes an image load as success
 * or failure. Kind 2 applies a blur radius, and kinds 3 and 4 toggle the swipe and rotation locks
 * from a menu item id. Kind 5 handles a chosen URI, and any other kind reports a save by name.
 * Several kinds write shared static fields on ImageViewModel and persist flags to preferences, so
 * other screens see the same values.
 */
package app.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;

import androidx.preference.PreferenceManager;
import app.lorrinex.utils.UiUtils;
import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.R;
import com.dranolio.lorrinex.ui.fragments.MainFragment;
import com.dranolio.lorrinex.databinding.FragmentHomeBinding;

import app.lorrinex.handlers.ImageViewModel;
import app.lorrinex.handlers.Pixmap;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MainFragmentHandler implements Function1 {
    public final MainFragment fragment;
    /**
     * Fixed at construction; selects which branch invoke runs and therefore which argument type it
     * casts to.
     */
    public final int kind;

    public MainFragmentHandler(MainFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        int orientation;
        boolean locked;
        switch (this.kind) {
            case 0: {
                Integer num = (Integer) obj;
                MainFragment mainFragment = this.fragment;
                mainFragment.updateControls();
                mainFragment.updateStatus();
                // Any value other than 1, including null, sets the shared loading flag. Only 1
                // clears the flag, and it first asks the activity to load an interstitial ad.
                if (num == null || num.intValue() != 1) {
                    ImageViewModel.loading = true;
                } else {
                    mainFragment.getMainActivity().loadInterstitialAd();
                    ImageViewModel.loading = false;
                }
                return Unit.INSTANCE;
            }
            case 1: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                MainFragment mainFragment = this.fragment;
                // The loading flag and the wait screen are cleared before the result is checked,
                // so both success and failure end the loading UI.
                mainFragment.imageLoading = false;
                mainFragment.getMainActivity().hidePleaseWaitScreen();
                if (booleanValue) {
                    // On success cachedBitmap must be set, or this throws. Its original size
                    // becomes the bounds rectangle: a 1920x1080 image gives bounds (0, 0, 1920,
                    // 1080). A coroutine is then launched on the fragment's lifecycle scope.
                    Pixmap pixmap = ImageViewModel.cachedBitmap;
                    Intrinsics.checkNotNull(pixmap);
                    int width = pixmap.original.getWidth();
                    Pixmap heightPixmap = ImageViewModel.cachedBitmap;
                    Intrinsics.checkNotNull(heightPixmap);
                    int height = heightPixmap.original.getHeight();
                    mainFragment.getMainActivity().getViewModel().bounds.set(0.0f, 0.0f, (float) width, (float) height);
                    kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new MainFragmentCoroutine(mainFragment, null, 5));
                } else {
                    // On failure the render view is hidden and a long toast reports that the image
                    // could not be loaded.
                    FragmentHomeBinding binding = mainFragment.binding;
                    Intrinsics.checkNotNull(binding);
                    UiUtils.hide(binding.renderView);
                    Context context = mainFragment.getMainActivity();
                    String string = context.getString(R.string.couldnt_load_image);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    Toast toast = Toast.makeText(context, string, Toast.LENGTH_LONG);
                    // Gravity 48 is Gravity.TOP, so the toast sits 56 dp below the top edge. The
                    // other toasts in this class use the same placement.
                    toast.setGravity(48, 0, UiUtils.dpToPx(context, 56));
                    toast.show();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                // The float radius is truncated toward zero, so 12.9 becomes 12. The same int is
                // stored on the activity and passed to setBlurProgress.
                int radius = (int) ((Float) obj).floatValue();
                MainFragment mainFragment = this.fragment;
                mainFragment.getMainActivity().blurRadius = radius;
                mainFragment.setBlurProgress(radius);
                break;
            }
            case 3: {
                int intValue = ((Integer) obj).intValue();
                MainFragment mainFragment = this.fragment;
                // swipeLocked holds the swipe-lock state. The same value is passed to UiUtils.putBooleanPref with
                // key "stk_lsw".
                if (intValue == R.id.lock_swipe) {
                    locked = true;
                } else {
                    locked = false;
                }
                ImageViewModel.swipeLocked = locked;
                UiUtils.putBooleanPref(mainFragment.getMainActivity(), "stk_lsw", ImageViewModel.swipeLocked);
                // Requires the activity layout to contain drawer_layout as a DrawerLayout; a
                // missing view throws at the check, and another view type throws at the cast.
                View drawerView = mainFragment.getMainActivity().findViewById(R.id.drawer_layout);
                Intrinsics.checkNotNullExpressionValue(drawerView, "findViewById(...)");
                DrawerLayout drawerLayout = (DrawerLayout) drawerView;
                // Lock mode 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED and 0 is LOCK_MODE_UNLOCKED,
                // so locking keeps the drawer shut against edge swipes.
                if (locked) {
                    drawerLayout.setDrawerLockMode(1);
                } else {
                    drawerLayout.setDrawerLockMode(0);
                }
                if (locked) {
                    Context context = mainFragment.getMainActivity();
                    String string = context.getString(R.string.side_swipe_locked);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
                    toast.setGravity(48, 0, UiUtils.dpToPx(context, 56));
                    toast.show();
                } else {
                    Context context = mainFragment.getMainActivity();
                    String string = context.getString(R.string.side_swipe_unlocked);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
                    toast.setGravity(48, 0, UiUtils.dpToPx(context, 56));
                    toast.show();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                int intValue = ((Integer) obj).intValue();
                MainFragment mainFragment = this.fragment;
                // As in kind 3, any id other than lock_rotation counts as unlocking.
                if (intValue == R.id.lock_rotation) {
                    locked = true;
                } else {
                    locked = false;
                }
                // rotationLocked holds the rotation-lock state. The same value is passed to UiUtils.putBooleanPref with
                // key "stk_los".
                ImageViewModel.rotationLocked = locked;
                UiUtils.putBooleanPref(mainFragment.getMainActivity(), "stk_los", ImageViewModel.rotationLocked);
                MainActivity mainActivity = mainFragment.getMainActivity();
                if (locked) {
                    // 14 is ActivityInfo.SCREEN_ORIENTATION_LOCKED, which keeps the current
                    // orientation. 4 is SCREEN_ORIENTATION_SENSOR, which follows the device.
                    orientation = 14;
                } else {
                    orientation = 4;
                }
                mainActivity.setRequestedOrientation(orientation);
                if (locked) {
                    Context context = mainFragment.getMainActivity();
                    String string = context.getString(R.string.screen_rotation_locked);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
                    toast.setGravity(48, 0, UiUtils.dpToPx(context, 56));
                    toast.show();
                } else {
                    Context context = mainFragment.getMainActivity();
                    String string = context.getString(R.string.screen_rotation_unlocked);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
                    toast.setGravity(48, 0, UiUtils.dpToPx(context, 56));
                    toast.show();
                }
                return Unit.INSTANCE;
            }
            case 5: {
                Uri uri = (Uri) obj;
                MainFragment mainFragment = this.fragment;
                // A non-null URI is stored as a string under key_eiu in the default shared
                // preferences, the first-launch flag is cleared and the drawing screen opens. A
                // null URI opens the images list instead.
                if (uri != null) {
                    Context context = mainFragment.getMainActivity();
                    String uriString = uri.toString();
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
                    edit.putString("key_eiu", uriString);
                    // apply commits to memory at once and writes to disk in the background, so
                    // later reads through the same preferences already see the value.
                    edit.apply();
                    mainFragment.getMainActivity().isFirstLaunch = false;
                    mainFragment.navigateTo(R.id.destination_drawing);
                } else {
                    mainFragment.navigateTo(R.id.destination_my_images);
                }
                return Unit.INSTANCE;
            }
            default: {
                // The message is the saved_as string followed by a space and the name in double
                // quotes. For example, a name of sketch ends the message with "sketch" in quotes.
                String name = (String) obj;
                MainFragment mainFragment = this.fragment;
                Intrinsics.checkNotNullParameter(mainFragment, "this$0");
                MainActivity mainActivity = mainFragment.getMainActivity();
                StringBuilder sb = new StringBuilder();
                sb.append(mainFragment.getString(R.string.saved_as));
                sb.append(" \"");
                sb.append(name);
                sb.append('\"');
                String message = sb.toString();
                Intrinsics.checkNotNullParameter(message, "string");
                Toast toast = Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT);
                toast.setGravity(48, 0, UiUtils.dpToPx(mainActivity, 56));
                toast.show();
                // Save state is refreshed after the toast has been queued.
                mainFragment.updateSaveState();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
