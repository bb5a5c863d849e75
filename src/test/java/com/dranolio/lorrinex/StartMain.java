/*
 * Drives one Robolectric run from a plain main method. main hands the nested Launch class to
 * RobolectricTestRunner, whose single test builds MainActivity and lets the main looper run. It
 * then reports the screen both as text and as a drawn picture. Failures reach the console only
 * through the listener registered in main.
 */
package com.dranolio.lorrinex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs MainActivity with Robolectric as the Android host (optionally handing it
 * an image the way the share sheet does, -Dstart.image=path), prints what the screen shows and
 * writes target/screen.png.
 */
public final class StartMain {
    public static void main(String[] args) throws Exception {
        // The runner reports failures only to listeners, so this one prints each stack trace;
        // without it a failed start would go unseen.
        RunNotifier notifier = new RunNotifier();
        notifier.addListener(new RunListener() {
            @Override
            public void testFailure(Failure failure) {
                failure.getException().printStackTrace();
            }
        });
        new RobolectricTestRunner(Launch.class).run(notifier);
        // Ends the process with status 0 even after a failure, and stops any threads still
        // running.
        System.exit(0);
    }

    public static final class Launch {
        @Test
        public void start() throws Exception {
            // The host's part: the system media provider, which Robolectric lacks.
            Robolectric.setupContentProvider(mediastore.MediaStoreProvider.class, "media");
            // An empty value, or one starting with "$", keeps the plain MAIN intent. Any other
            // value is read as a file path, for example -Dstart.image=pic.png, and made absolute
            // against the working directory.
            String image = System.getProperty("start.image", "");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            if (!image.isEmpty() && !image.startsWith("$")) {
                intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image).getAbsoluteFile()));
            }
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // Fifty rounds of idling the main looper with 100 ms pauses give about five seconds
            // for background work to post its results.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            System.out.println("Title: " + activity.getSupportActionBar().getTitle());
            // Printed before the explicit layout below, so it reflects the views as the activity
            // left them.
            print(activity.getWindow().getDecorView());
            View root = activity.getWindow().getDecorView();
            // EXACTLY specs force a 720 by 1280 screen, matching the bitmap it is drawn into.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must exist, or
            // opening the stream throws FileNotFoundException.
            File out = new File("target/screen.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screen written to " + out.getAbsolutePath());
        }

        /**
         * Depth-first walk that stops at any view that is not VISIBLE, skipping its whole subtree.
         * A TextView with text prints as Text; otherwise a clickable view with a content
         * description prints as Button.
         */
        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("Text: " + ((TextView) view).getText());
            } else if (view.getContentDescription() != null && view.isClickable()) {
                System.out.println("Button: " + view.getContentDescription());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
