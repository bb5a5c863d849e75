/*
 * Writes the current colorized image to shared storage at a requested size and format, and stores
 * the resulting Uri in a shared Ref for the caller. invokeSuspend first picks the source bitmap.
 * If the size already matches, it uses the colorizer's buffer. If the size equals the cached
 * original, it decodes the cached image's file again and binarizes it. Otherwise it scales the
 * buffer with filtering. It then finds a free file name and saves through MediaStore above API 28,
 * or into a Pictures folder on older versions. A bitmap made here is recycled at the end, and the
 * colorizer's own buffer is left alone.
 */
package app.actions;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import app.lorrinex.utils.FileUtils;
import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.R;
import com.dranolio.lorrinex.ui.fragments.MainFragment;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

import app.drawing.Binarizer;
import app.drawing.MaskRenderer;
import app.lorrinex.handlers.Pixmap;
import app.lorrinex.handlers.ImageViewModel;
import app.lorrinex.utils.FileNameUtils;
import app.lorrinex.utils.StringUtils;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class SaveBitmapCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    
    public final int $height;
    
    /**
     * Target pixel size of the saved image; together with the cached original size it decides how
     * the source bitmap is obtained.
     */
    public final int $width;
    
    public final MainFragment fragment;
    
    /**
     * Format name that becomes both the MIME subtype and the file extension. Any value other than
     * png or webp is compressed as JPEG.
     */
    public final String $extension;
    
    /**
     * Shared with the launcher as an out-parameter. After the save it holds the new content or
     * file Uri, or null when the MediaStore insert fails.
     */
    public final Ref.ObjectRef<Uri> $resultHolder;
    
    public final String $title;
    
    public SaveBitmapCoroutine(MainFragment fragment, int $width, int $height, Ref.ObjectRef<Uri> $resultHolder, String $extension, String $title, Continuation<Object> $completion) {
        // Arity 2 matches Function2, whose two arguments are the scope and the completion.
        super(2, $completion);
        this.fragment = fragment;
        this.$width = $width;
        this.$height = $height;
        this.$resultHolder = $resultHolder;
        this.$extension = $extension;
        this.$title = $title;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public final Continuation create(final Object value, final Continuation $completion) {
        String extension = this.$extension;
        String title = this.$title;
        return new SaveBitmapCoroutine(fragment, $width, $height, $resultHolder, extension, title, (Continuation<Object>) $completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        SaveBitmapCoroutine coroutine = (SaveBitmapCoroutine) create(scope, (Continuation<?>) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }
    
    @Override
    public final Object invokeSuspend(final Object $result) {
        try {
            // Rethrows at once if the coroutine was resumed with a failure.
            ResultKt.throwOnFailure($result);
            MainFragment fragment = this.fragment;
            MaskRenderer colorizer = fragment.getMainActivity().getViewModel().colorizer;
            Bitmap bitmap = colorizer.colorBuffer;
            Pixmap cachedImage = ImageViewModel.cachedBitmap;
            boolean sameAsCached;
            // sameAsCached is true only when both target dimensions equal the cached image's
            // original size. For example, with a 4000x3000 original, a 4000x3000 target reloads
            // from the file, while a 2000x1500 target scales the buffer.
            if ($width == cachedImage.originalWidth) {
                sameAsCached = $height == ImageViewModel.cachedBitmap.originalHeight;
            } else {
                sameAsCached = false;
            }
            // When the buffer already has the target size, nothing is resized and the buffer
            // itself is saved.
            if ($width != bitmap.getWidth() || $height != bitmap.getHeight()) {
                Bitmap scaled;
                if (sameAsCached) {
                    try {
                        String path = ImageViewModel.cachedBitmap.path;
                        Bitmap.Config config = Bitmap.Config.ARGB_8888;
                        // Decodes the cached image's file again in ARGB_8888, so the output is
                        // built from the file's pixels instead of by stretching the buffer.
                        scaled = FileUtils.decodeUpright(path, 1, config);
                        // Only a mutable ARGB_8888 bitmap is passed on to binarization. An
                        // immutable result, or one with another config, is redrawn onto a new
                        // bitmap of the target size and the decoded one is recycled.
                        if (scaled != null && (!scaled.isMutable() || scaled.getConfig() != config)) {
                            try {
                                Bitmap copy = Bitmap.createBitmap($width, $height, config);
                                new Canvas(copy).drawBitmap(scaled, 0.0F, 0.0F, null);
                                scaled.recycle();
                                scaled = copy;
                            } catch (Exception e) {
                                // If the copy cannot be made, the decoded bitmap is dropped and
                                // the buffer remains the source.
                                scaled.recycle();
                                scaled = null;
                            }
                        }
                        // A result that still fails the checks is recycled, and the colorizer
                        // buffer stays the source.
                        if (scaled == null || !scaled.isMutable() || scaled.getConfig() != Bitmap.Config.ARGB_8888) {
                            if (scaled != null) {
                                scaled.recycle();
                            }
                        } else {
                            MaskRenderer renderer = fragment.getMainActivity().getViewModel().colorizer;
                            Binarizer filter = fragment.getMainActivity().getViewModel().bitmapFilter;
                            // requireNonNull throws before binarization if the view model has no
                            // filter set, and the catch below then keeps the buffer.
                            Objects.requireNonNull(filter);
                            // Reapplies the view model's current filter to the reloaded pixels,
                            // and that bitmap becomes the one that is saved.
                            renderer.applyBinarization(scaled, filter);
                            bitmap = scaled;
                        }
                    } catch (Exception e) {
                        // keep the current bitmap when the cached image can't be loaded
                    }
                } else {
                    Bitmap.Config config = bitmap.getConfig();
                    // A null config on the buffer falls back to ARGB_8888, because createBitmap
                    // needs a config.
                    scaled = Bitmap.createBitmap($width, $height, config == null ? Bitmap.Config.ARGB_8888 : config);
                    Canvas canvas = new Canvas(scaled);
                    RectF dst = new RectF(0.0F, 0.0F, $width, $height);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    // A null source rect draws the whole buffer stretched to the target rectangle,
                    // with anti-aliasing and filtering smoothing the resize.
                    canvas.drawBitmap(bitmap, null, dst, paint);
                    bitmap = scaled;
                }
            }
            String title = this.$title;
            String extension = this.$extension;
            Ref.ObjectRef<Uri> resultHolder = this.$resultHolder;
            // Above API 28 the image goes through MediaStore with a relative path; older versions
            // write a File directly.
            if (Build.VERSION.SDK_INT > 28) {
                MainActivity activity = fragment.getMainActivity();
                String mimeType = "image/".concat(extension);
                // The same Pictures/<app name>/ value is stored as relative_path below, so the
                // name check and the insert look in one folder.
                String relativePath = Environment.DIRECTORY_PICTURES + "/" + activity.getResources().getString(R.string.app_name) + "/";
                Objects.requireNonNull(title);
                String ext = ".".concat(extension);
                String suffix = "";
                // i counts name collisions and is passed to formatSuffix with the " (" and ")"
                // strings to build the next suffix to try.
                int i = 0;
                int sdk;
                // append " (n)" until no image with that name exists in the folder
                while (true) {
                    String candidate = FileNameUtils.buildName(title, suffix, ext);
                    sdk = Build.VERSION.SDK_INT;
                    boolean exists;
                    if (sdk > 28) {
                        String[] projection = {"_id"};
                        // Queries MediaStore for an image with the same folder and display name;
                        // any row returned means the name is taken.
                        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        ArrayList<String> args = new ArrayList<>();
                        args.add(relativePath);
                        args.add(candidate);
                        String[] selectionArgs = args.toArray(new String[0]);
                        Cursor cursor = activity.getContentResolver()
                                .query(uri, projection, "((relative_path = ?) AND (_display_name = ?))", selectionArgs, null);
                        // A null cursor counts as no match, so the loop ends instead of retrying.
                        if (cursor != null) {
                            exists = cursor.moveToFirst();
                            cursor.close();
                        } else {
                            exists = false;
                        }
                    } else {
                        exists = false;
                    }
                    if (!exists) {
                        break;
                    }
                    i++;
                    suffix = StringUtils.formatSuffix(i, " (", ")");
                }
                String displayName = FileNameUtils.buildName(title, suffix, ext);
                ContentValues values = new ContentValues();
                values.put("_display_name", displayName);
                values.put("mime_type", mimeType);
                // owner_package_name records this app's package as the owner of the new row.
                values.put("owner_package_name", activity.getPackageName());
                values.put("relative_path", Environment.DIRECTORY_PICTURES + "/" + activity.getResources().getString(R.string.app_name) + "/");
                // insert returns null when the row cannot be created. Nothing is then written and
                // the holder receives null.
                Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    OutputStream outputStream = activity.getContentResolver().openOutputStream(uri);
                    if (outputStream != null) {
                        try {
                            if (extension.equals("png")) {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            } else if (extension.equals("webp")) {
                                // WEBP_LOSSY exists from API 30, and below that the older WEBP
                                // constant is used; both compress at quality 90.
                                Bitmap.CompressFormat format = sdk >= 30 ? Bitmap.CompressFormat.WEBP_LOSSY : Bitmap.CompressFormat.WEBP;
                                bitmap.compress(format, 90, outputStream);
                            } else {
                                // Any other extension is compressed as JPEG at quality 90, while
                                // the MIME type above still uses the given extension.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                            }
                        } catch (Throwable e) {
                            try {
                                throw e;
                            } finally {
                                CloseableKt.closeFinally(outputStream, e);
                            }
                        }
                        // On the normal path the stream is closed after compress returns.
                        outputStream.close();
                    }
                }
                resultHolder.element = uri;
            } else {
                // counter numbers the name attempts in the file loop below, starting from the bare
                // name.
                int counter = 0;
                MainActivity activity = fragment.getMainActivity();
                String appName = activity.getResources().getString(R.string.app_name);
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
                boolean created;
                // Folders are tried in order: Pictures/<app name>, then <app name> under the app's
                // external files directory, then Pictures/LorriNex.
                if (!folder.exists()) {
                    created = folder.mkdir();
                } else {
                    created = true;
                }
                if (!created) {
                    File externalFilesDir = activity.getExternalFilesDir(null);
                    folder = new File(externalFilesDir, appName);
                    created = !folder.exists() ? folder.mkdir() : true;
                }
                if (!created) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LorriNex");
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                }
                String absolutePath = folder.getAbsolutePath();
                String ext = "." + extension;
                // Spaces become underscores and every other character that is not a letter or
                // digit is dropped. For example, "My pic #1" becomes "My_pic_1".
                String safeTitle = StringsKt.replace(title, " ", "_", false);
                StringBuilder base = new StringBuilder();
                int length = safeTitle.length();
                for (int i = 0; i < length; i++) {
                    if (Character.isLetterOrDigit(safeTitle.charAt(i)) || safeTitle.charAt(i) == '_') {
                        base.append(safeTitle.charAt(i));
                    }
                }
                if (!StringsKt.endsWith(absolutePath, "/", false)) {
                    absolutePath = absolutePath.concat("/");
                }
                if (!ext.startsWith(".")) {
                    ext = ".".concat(ext);
                }
                // append a number until no file with that name exists
                while (counter < 1000) {
                    StringBuilder builder;
                    if (counter > 0) {
                        builder = new StringBuilder();
                        builder.append(absolutePath);
                        builder.append(base);
                        builder.append(counter);
                    } else {
                        builder = new StringBuilder();
                        builder.append(absolutePath);
                        builder.append(base);
                    }
                    String path = builder.append(ext).toString();
                    if (new File(path).exists()) {
                        counter++;
                        continue;
                    }
                    // The number is appended to base only once a free path is found, so base stays
                    // the bare name during the search.
                    if (counter > 0) {
                        base.append(counter);
                    }
                    break;
                }
                String fileName = base + ext;
                File file = new File(folder, fileName);
                // The Uri from saveBitmapToFile is preferred; if it returns null, the plain file
                // Uri is stored instead.
                if ((resultHolder.element = MainActivity.saveBitmapToFile(fragment.getMainActivity(), file, title, bitmap, 16)) == null) {
                    resultHolder.element = Uri.fromFile(file);
                }
            }

            MaskRenderer current = fragment.getMainActivity().getViewModel().colorizer;
            // Only a bitmap created in this run is recycled, so the colorizer's live buffer stays
            // usable; the colorizer is read from the view model again for this check.
            if (!bitmap.equals(current.colorBuffer)) {
                bitmap.recycle();
            }

            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Every throwable, checked or not, is passed on unchanged through rethrow.
            throw rethrow(thrown);
        }
    }
    
    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes this cast do nothing, so the original throwable is thrown as it is.
        // The RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
