/*
 * Static helpers for navigation, bottom sheets, activity results, the working project folder and
 * photo decoding. getImageUris collects the URIs a result brings. copyImages empties the folder
 * getCurrentProjectDir names, fills it with those images, and returns the first copy's path for
 * the caller to open. getProjectThumbnail's prefix scan matches the photo names that copyImages
 * writes. cameraPhotoPath is the only state, a static field shared by whichever code reads or
 * writes it.
 */
package app.lorrinex.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.MimeTypeMap;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.dranolio.lorrinex.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

import exif.ExifReader;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** The app's navigation, file and image helpers. */
public final class FileUtils {
    /** The file a camera photo is being taken into, kept while the camera app runs. */
    public static String cameraPhotoPath;

    private FileUtils() {
    }

    public static NavController findNavController(Activity activity) {
        // Assumes a FragmentActivity whose layout holds nav_host_fragment; without one, the cast
        // or the getNavController call on null throws.
        NavHostFragment host = (NavHostFragment) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getNavController();
    }


    /** The images an intent brings (shared, picked or several), or none when the result is not OK. */
    public static ArrayList<Uri> getImageUris(int requestCode, int resultCode, Intent intent) {
        ArrayList<Uri> uris = new ArrayList<>();
        // A cancelled result or a missing intent yields an empty list, never null.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return uris;
        }
        // Sources are tried in order, each only while nothing has been found yet: clip data first,
        // then EXTRA_STREAM (a list for ACTION_SEND_MULTIPLE, otherwise a single Uri), then
        // getData(). A picker returning three clip items gives exactly those three.
        ClipData clip = intent.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                // Clip items that carry no Uri, such as plain text, are skipped.
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Parcelable> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (streams != null) {
                for (Parcelable p : streams) {
                    uris.add((Uri) p);
                }
            }
        } else if (uris.isEmpty() && intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            uris.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        if (uris.isEmpty() && intent.getData() != null) {
            uris.add(intent.getData());
        }
        return uris;
    }

    public static boolean fileExists(Context context, File file) {
        return file.exists();
    }

    /** The working copy of the open picture: filesDir/currProj. */
    public static File getCurrentProjectDir(Context context) {
        return new File(context.getFilesDir(), "currProj");
    }

    /** Where saved projects live, one folder each. */
    public static File getProjectsDir(Context context) {
        // getExternalFilesDir(null) is app-specific external storage, removed along with the app.
        return new File(context.getExternalFilesDir(null), "Projects");
    }

    /** A project's thumbnail, or with fallback its photo. */
    public static File getProjectThumbnail(Context context, String folder, boolean fallback) {
        File dir = new File(getProjectsDir(context), folder);
        // Without fallback, the thumbnail path is returned whether or not that file exists.
        if (!fallback) {
            return new File(dir, "thumbnail.webp");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // The photo's extension varies (photo.jpg, photo.png), so the folder is scanned
                // for a name that starts with photo.
                if (f.getName().startsWith("photo")) {
                    return f;
                }
            }
        }
        // When nothing matches or the folder cannot be listed, an extensionless photo path is
        // returned, and that file need not exist.
        return new File(dir, "photo");
    }

    /** Empties a folder: everything inside is deleted, the folder itself stays. */
    public static void emptyFolder(File folder) {
        // listFiles returns null for a plain file or a missing folder, which ends the recursion.
        // Children are emptied first because File.delete removes a directory only when it is
        // empty.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                emptyFolder(child);
                child.delete();
            }
        }
    }

    public static String formatDate(long timestamp) {
        // Formatted in the device's time zone, so the same timestamp can read differently on two
        // devices.
        return DateFormat.format("yyyy-MM-dd HH:mm", new Date(timestamp)).toString();
    }

    /** Decodes path at 1/sampleSize, turned upright by its EXIF orientation; null if it cannot. */
    public static Bitmap decodeUpright(String path, int sampleSize, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 gives a quarter of the width and height, a sixteenth of the pixels;
        // the decoder rounds other values down to a power of two.
        options.inSampleSize = sampleSize;
        // Mutable so callers can draw on the result; the copy at the end keeps this true after a
        // rotation.
        options.inMutable = true;
        options.inPreferredConfig = config == null ? Bitmap.Config.ARGB_8888 : config;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int orientation;
        try {
            // An unreadable EXIF block returns the bitmap as decoded instead of failing the whole
            // decode.
            orientation = new ExifReader(path).getOrientation();
        } catch (Exception e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Values 2 to 8 mirror, rotate or both, as each case builds; 1 and any other value need no
        // change. For example, 6 rotates by 90 degrees, so a 400x300 decode comes back as 300x400.
        switch (orientation) {
            case 2: matrix.setScale(-1, 1); break;
            case 3: matrix.setRotate(180); break;
            case 4: matrix.setScale(1, -1); break;
            // postScale applies the mirror after the rotation, so the order of these two calls
            // matters for 5 and 7.
            case 5: matrix.setRotate(90); matrix.postScale(-1, 1); break;
            case 6: matrix.setRotate(90); break;
            case 7: matrix.setRotate(-90); matrix.postScale(-1, 1); break;
            case 8: matrix.setRotate(-90); break;
            default: return bitmap;
        }
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The source is recycled only when a new bitmap was produced, so the returned bitmap is
        // never a recycled one.
        if (turned != bitmap) {
            bitmap.recycle();
        }
        // createBitmap may return an immutable bitmap; copying it then keeps the mutability the
        // decode options asked for.
        return turned.isMutable() ? turned : turned.copy(turned.getConfig(), true);
    }

    /**
     * Copies the images into a fresh working folder as photo.ext, photo1.ext, ... A Function1
     * callback hears the progress in percent, then the first photo's path (null when the copy
     * failed); a Function0 callback is run at the end. Returns that path.
     */
    public static String copyImages(Context context, ArrayList<?> uris, Object callback) {
        File dir = getCurrentProjectDir(context);
        // Earlier contents are removed first, so a photo1.png from a previous set cannot survive
        // beside a new single photo.
        emptyFolder(dir);
        dir.mkdirs();
        String first = null;
        try {
            // With an empty list nothing is copied, and the callback and the result both get null.
            for (int i = 0; i < uris.size(); i++) {
                Uri uri = (Uri) uris.get(i);
                // The extension comes from the content's MIME type, so image/png gives png; an
                // unknown type falls back to jpg.
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
                // Index 0 becomes photo.ext and index 2 becomes photo2.ext.
                File out = new File(dir, (i == 0 ? "photo." : "photo" + i + ".") + (ext == null ? "jpg" : ext));
                // Try-with-resources closes both streams even when the copy throws. A null stream
                // from openInputStream makes the read throw, which the outer catch handles.
                try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
                if (first == null) {
                    first = out.getAbsolutePath();
                }
                // Progress is reported after each file: with 3 images the callback hears 100/3 =
                // 33, 200/3 = 66, then 100, before the final path.
                if (callback instanceof Function1) {
                    ((Function1) callback).invoke((i + 1) * 100 / uris.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            first = null;
        }
        if (callback instanceof Function1) {
            ((Function1) callback).invoke(first);
        } else if (callback instanceof Function0) {
            ((Function0) callback).invoke();
        }
        return first;
    }

    /** Whether the destination or one of its parent graphs has this id. */
    public static boolean matchDestination(int id, NavDestination destination) {
        // A null destination returns false without any lookup.
        for (NavDestination current = destination; current != null; current = current.getParent()) {
            if (current.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /** The bottom sheet behaviour of the view or of the nearest parent that has one, or null. */
    public static BottomSheetBehavior findBottomSheetBehavior(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The search stops at the first view laid out by a CoordinatorLayout: if that behaviour is
        // not a bottom sheet, the result is null even when a higher parent has one.
        if (params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
            return behavior instanceof BottomSheetBehavior ? (BottomSheetBehavior) behavior : null;
        }
        ViewParent parent = view.getParent();
        // Climbing ends at the view root, whose parent is not a View.
        return parent instanceof View ? findBottomSheetBehavior((View) parent) : null;
    }
}
