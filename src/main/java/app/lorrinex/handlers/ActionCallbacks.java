/*
 * Routes Google native-ad loads and activity results to a stored target, and kind chooses the
 * result branch. A loaded native ad replaces the one held by MainActivity, records the load time
 * and clears the loading flag. Kind 1 handles a permission result. A grant calls onGranted with
 * the request code. A denial may raise a per-permission count in denialCounts, persist it through
 * UiUtils.putIntPref and call onDenied. Any other kind treats the result as an ActivityResult and,
 * on success, can rename an image through MyImagesFragment.
 */
package app.lorrinex.handlers;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;

import app.lorrinex.utils.UiUtils;
import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.ui.fragments.MyImagesFragment;
import com.google.android.gms.ads.nativead.NativeAd;

import app.actions.MediaImagesViewModel;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * The type of target depends on the entry point: AppCompatEditText for commitContent, MainActivity
 * for onAdLoaded, PermissionLauncher for kind 1, MyImagesFragment otherwise. A mismatched pairing throws
 * ClassCastException.
 */
public final class ActionCallbacks implements NativeAd.OnNativeAdLoadedListener, ActivityResultCallback {
    /**
     * Only 1 has its own branch in onActivityResult; every other value takes the default branch.
     */
    public final int kind;
    public final Object target;


    public ActionCallbacks(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        MainActivity mainActivity = (MainActivity) this.target;
        int screenWidth = MainActivity.screenWidth;
        // The previous ad is destroyed before the new ad replaces it.
        NativeAd previousAd = mainActivity.appOpenAd;
        if (previousAd != null) {
            previousAd.destroy();
        }
        mainActivity.appOpenAd = ad;
        // Wall-clock milliseconds of this load, stored next to the ad.
        mainActivity.lastNativeAdMillis = System.currentTimeMillis();
        mainActivity.nativeAdLoading = false;
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (this.kind) {
            case 1:
                {
                    PermissionLauncher request = (PermissionLauncher) this.target;
                    // Unboxed by the next test, so a null result would throw NullPointerException.
                    Boolean granted = (Boolean) obj;
                    // Seed value for a permission that has no count yet.
                    Integer zero = 0;
                    LinkedHashMap counts = (LinkedHashMap) request.denialCounts;
                    MainActivity activity = request.activity;
                    if (granted) {
                        ActivityCallback onGranted = (ActivityCallback) request.onGranted;
                        if (onGranted != null) {
                            onGranted.invoke(request.requestCode);
                        }
                    } else {
                        // When the system would not show a rationale, a missing or zero count
                        // leaves here without counting and without calling onDenied. A positive
                        // count falls through and is counted.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, request.permission)) {
                            String permission = request.permission;
                            // Seeding 0 keeps the following get from returning null, which
                            // checkNotNull would reject.
                            if (!counts.containsKey(permission)) {
                                counts.put(permission, zero);
                            }
                            Object count = counts.get(permission);
                            Intrinsics.checkNotNull(count);
                            if (((Number) count).intValue() <= 0) {
                                return;
                            }
                        }
                        // Reached when a rationale would be shown or when the count is already
                        // positive.
                        String permission = request.permission;
                        if (!counts.containsKey(permission)) {
                            counts.put(permission, zero);
                        }
                        Object count = counts.get(permission);
                        Intrinsics.checkNotNull(count);
                        // For example, a stored 1 becomes 2, and 2 is passed to UiUtils.putIntPref.
                        counts.put(permission, ((Number) count).intValue() + 1);
                        Object updatedCount = counts.get(permission);
                        Intrinsics.checkNotNull(updatedCount);
                        // The count is stored under the permission string itself as the key.
                        UiUtils.putIntPref(activity, permission, ((Number) updatedCount).intValue());
                        ActivityCallback onDenied = (ActivityCallback) request.onDenied;
                        if (onDenied != null) {
                            onDenied.invoke(request.requestCode);
                        }
                    }
                    return;
                }
            default:
                {
                    MyImagesFragment fragment = (MyImagesFragment) this.target;
                    // -1 is Activity.RESULT_OK; any other result code does nothing.
                    if (((ActivityResult) obj).getResultCode() == -1) {
                        MediaImagesViewModel mediaImagesViewModel = fragment.viewModel;
                        if (mediaImagesViewModel == null) {
                            // An uninitialized view model throws here instead of returning.
                            Intrinsics.throwUninitializedPropertyAccessException("vm");
                            throw null;
                        }
                        // renameImage runs only when queryOffset is 1, receiving searchQuery and
                        // loader; checkNotNull throws if either is null.
                        if (mediaImagesViewModel.queryOffset == 1) {
                            String str = mediaImagesViewModel.searchQuery;
                            Intrinsics.checkNotNull(str);
                            MediaImagesViewModel mediaImagesViewModel2 = fragment.viewModel;
                            if (mediaImagesViewModel2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("vm");
                                throw null;
                            }
                            MediaItem mediaItem = mediaImagesViewModel2.loader;
                            Intrinsics.checkNotNull(mediaItem);
                            fragment.renameImage(str, mediaItem);
                        }
                    }
                    return;
                }
        }
    }

}
