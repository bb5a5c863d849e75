/*
 * Receives the result of loading a consent form for a ConsentRequester host and either shows the
 * form or finishes. On load the form is stored on the host. With a stored status of 2, the form is
 * shown in a full-screen dialog on the main thread and ConsentCompletion becomes its dismissal
 * listener. Any other status, and a dismissal reported to this listener, invoke host.onDone
 * directly.
 */
package app.lorrinex.handlers;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.core.view.WindowCompat;
import com.dranolio.lorrinex.MainActivity;

import consent.BridgeTask;
import consent.ConsentError;
import consent.ConsentForm;
import consent.ConsentInformation;
import consent.ConsentWebView;
import consent.FormBridge;
import consent.FormLifecycleCallbacks;
import consent.MainThread;

import errors.FormError;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import listeners.ConsentFormErrorListener;
import listeners.ConsentFormLoadListener;

/**
 * When the form loads it is shown only if the stored status is 2. Otherwise, and after a
 * dismissal, host.onDone is invoked.
 */
public final class ConsentFormListener implements ConsentFormLoadListener, ConsentFormErrorListener {

    public final ConsentRequester host;

    public ConsentFormListener(ConsentRequester host) {
        this.host = host;
    }

    @Override
    public void onConsentFormLoaded(ConsentForm consentForm) {
        ConsentRequester host = this.host;
        // Stored first so that ConsentCompletion and later steps read this form from the host.
        host.consentForm = consentForm;

        ConsentInformation consentInformation = host.consentInformation;
        if (consentInformation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
            throw null;
        }

        boolean requested;
        synchronized (consentInformation.lock) {
            requested = consentInformation.requested;
        }
        // The status is read only once a request has happened. Before that it counts as 0, so
        // host.onDone runs even if 2 is stored.
        int status = !requested ? 0 : consentInformation.storage.preferences.getInt("consent_status", 0);
        if (status == 2) {
            ConsentForm form = host.consentForm;
            if (form == null) {
                Intrinsics.throwUninitializedPropertyAccessException("consentForm");
                throw null;
            }
            MainActivity activity = host.activity;
            ConsentCompletion completion = new ConsentCompletion(host);
            Handler mainHandler = MainThread.handler;
            // Showing must happen on the main thread; any other thread gets IllegalStateException
            // before any state changes.
            if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Method must be call on main thread.");
            // showing flips to true only once. A repeat call builds an error with code 3, whose
            // text depends on privacyOptions, and finishes through complete instead of showing.
            if (!form.showing.compareAndSet(false, true)) {
                new ConsentError(
                        3,
                        true != form.privacyOptions ? "ConsentForm#show can only be invoked once." : "Privacy options form is being loading. Please try again later."
                ).build();
                completion.complete();
                return;
            }
            ConsentWebView formView = form.formView;
            FormBridge callback = formView.bridge;
            Objects.requireNonNull(callback);

            // BridgeTask with kind 0 is posted to the form view's handler, so it runs later on
            // that handler's thread.
            BridgeTask showRunnable = new BridgeTask(callback, 0);
            formView.handler.post(showRunnable);

            // The callbacks are registered on the application and kept on the form, which ties the
            // form to this activity's lifecycle.
            FormLifecycleCallbacks lifecycleCallbacks = new FormLifecycleCallbacks(form, activity);
            form.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            form.lifecycleCallbacks.set(lifecycleCallbacks);
            form.activityHolder.activity = activity;

            // A translucent, untitled dialog that back presses cannot cancel, so only the form
            // itself dismisses it.
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(form.formView);
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            if (window == null) {
                new ConsentError(3, "Activity with null windows is passed in.").build();
                completion.complete();
                return;
            }

            // -1 is MATCH_PARENT for both sides, the background is a fully transparent color, and
            // 16777216 is FLAG_HARDWARE_ACCELERATED.
            window.setLayout(-1, -1);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setFlags(16777216, 16777216);
            WindowCompat.setDecorFitsSystemWindows(window, false);

            // Set before show so that the first dismissal already reaches ConsentCompletion.
            form.dismissListener.set(completion);
            dialog.show();
            form.dialog = dialog;

            // Sent only after the dialog is shown and stored on the form.
            form.formView.sendEvent("UMP_messagePresented", "");
            return;
        }
        // Reached for every status other than 2, including the 0 used before any request.
        host.onDone.invoke();
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        this.host.onDone.invoke();
    }

}
