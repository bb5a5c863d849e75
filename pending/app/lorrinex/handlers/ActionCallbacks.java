package app.lorrinex.handlers;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;

import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.ui.fragments.MyImagesFragment;
import com.google.android.gms.internal.ads.ap;
import com.google.android.gms.internal.ads.im;

import app.actions.MediaImagesViewModel;

import input.ThumbnailLoader;

import inputconnection.CommitContentListener;

import inputcontent.ContentInfoImpl;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

import results.ActivityResultData;
import results.ResultCallback;

import viewcontent.ContentBuilder;
import viewcontent.LegacyContentBuilder;
import viewcontent.ViewContent;

/**
 * The type of target depends on the entry point: AppCompatEditText for commitContent, MainActivity
 * for onAdLoaded, im for kind 1, MyImagesFragment otherwise. A mismatched pairing throws
 * ClassCastException.
 */
public final class ActionCallbacks implements CommitContentListener, ResultCallback {
    public final int kind;
    public final Object target;


    public ActionCallbacks(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    public boolean commitContent(ThumbnailLoader thumbnailLoader, int flags, Bundle bundle) {
        AppCompatEditText fragmentManager = (AppCompatEditText) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        // Bit 1 is INPUT_CONTENT_GRANT_READ_URI_PERMISSION. On API 25 and above, permission is
        // requested first, and a failure rejects the content.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((ContentInfoImpl) thumbnailLoader.content).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((ContentInfoImpl) thumbnailLoader.content).unwrap();
            // The caller's bundle is copied rather than modified.
            bundle = bundle == null ? new Bundle() : new Bundle(bundle);
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        ContentInfoImpl contentInfo = (ContentInfoImpl) thumbnailLoader.content;
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        ContentBuilder builder;
        // API 31 and above use the platform-backed builder. Source 2 is SOURCE_INPUT_METHOD in
        // both branches.
        if (sdkInt >= 31) {
            builder = new ThumbnailLoader(clipData, 2);
        } else {
            LegacyContentBuilder legacyBuilder = new LegacyContentBuilder();
            builder = legacyBuilder;
            legacyBuilder.clip = clipData;
            legacyBuilder.source = 2;
        }
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        // A null remainder means all content was consumed, which is reported as success.
        return ViewContent.receiveContent(fragmentManager, builder.build()) == null;
    }


    @Override
    public void onAdLoaded(ap ad) {
        MainActivity mainActivity = (MainActivity) this.target;
        int screenWidth = MainActivity.screenWidth;
        // The previous ad's e() is called before the new ad replaces it.
        ap previousAd = mainActivity.appOpenAd;
        if (previousAd != null) {
            previousAd.e();
        }
        mainActivity.appOpenAd = ad;
        // Records the load time and clears the loading flag.
        mainActivity.lastNativeAdMillis = System.currentTimeMillis();
        mainActivity.nativeAdLoading = false;
    }

    @Override
    public void onResult(Object obj) {
        switch (this.kind) {
            case 1:
                {
                    im request = (im) this.target;
                    Boolean granted = (Boolean) obj;
                    Integer zero = 0;
                    LinkedHashMap counts = (LinkedHashMap) request.g;
                    MainActivity activity = (MainActivity) request.c;
                    // When granted, only onGranted runs, with request.a. Denial counts are left
                    // unchanged.
                    if (granted) {
                        ActivityCallback onGranted = (ActivityCallback) request.e;
                        if (onGranted != null) {
                            onGranted.invoke(request.a);
                        }
                    } else {
                        // If no rationale may be shown and this permission has no recorded
                        // denials, return without counting or calling onDenied.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, request.b)) {
                            String permission = request.b;
                            // A missing entry starts at 0.
                            if (!counts.containsKey(permission)) {
                                counts.put(permission, zero);
                            }
                            Object count = counts.get(permission);
                            Intrinsics.checkNotNull(count);
                            if (((Number) count).intValue() <= 0) {
                                return;
                            }
                        }
                        String permission = request.b;
                        if (!counts.containsKey(permission)) {
                            counts.put(permission, zero);
                        }
                        Object count = counts.get(permission);
                        Intrinsics.checkNotNull(count);
                        // For example, a stored 1 becomes 2, and 2 is passed to c_2.b0.
                        counts.put(permission, ((Number) count).intValue() + 1);
                        Object updatedCount = counts.get(permission);
                        Intrinsics.checkNotNull(updatedCount);
                        com.bumptech.glide.c_2.b0(activity, permission, ((Number) updatedCount).intValue());
                        ActivityCallback onDenied = (ActivityCallback) request.f;
                        if (onDenied != null) {
                            onDenied.invoke(request.a);
                        }
                    }
                    return;
                }
            default:
                {
                    MyImagesFragment fragment = (MyImagesFragment) this.target;
                    // -1 is Activity.RESULT_OK. Any other result does nothing.
                    if (((ActivityResultData) obj).resultCode == -1) {
                        MediaImagesViewModel mediaImagesViewModel = fragment.viewModel;
                        if (mediaImagesViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("vm");
                            throw null;
                        }
                        // Saving happens only when queryOffset is 1. A null searchQuery or loader
                        // then throws from checkNotNull.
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
                            fragment.saveImageToGallery(str, mediaItem);
                        }
                    }
                    return;
                }
        }
    }

}
