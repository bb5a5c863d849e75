/*
 * Suspend lambda bound to one MainActivity that does one of two save steps, reading project state
 * from the activity's view model and from ImageViewModel statics. create rebuilds an instance with
 * the same activity and kind, and invoke runs its body at once with Unit. Neither branch suspends,
 * and the record save writes to the database through blocking calls, so the caller's thread waits
 * for them.
 */
package app.lorrinex.handlers;

import android.graphics.Bitmap;

import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.db.AppDb;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import app.drawing.MaskRenderer;
import app.db.project.ProjectDao;
import app.db.project.ProjectEntity;
import androidx.room.Room;
import androidx.room.util.DBUtil;
import app.db.project.ProjectWriter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 saves the open project's record. Kind 1 writes the current mask bitmap's raw pixels to
 * currProj/dyn_mask.png, so a saved project carries its own mask.
 */
public final class ProjectSaveCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    /**
     * 0 selects the record save; any other value selects the mask write.
     */
    public final int kind;
    public final MainActivity activity;

    public ProjectSaveCoroutine(MainActivity activity, kotlin.coroutines.Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new ProjectSaveCoroutine(this.activity, continuation, 0);
            default:
                return new ProjectSaveCoroutine(this.activity, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        int kind = this.kind;
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) continuation;
        switch (kind) {
            case 0:
                ProjectSaveCoroutine projectSaveCoroutine = (ProjectSaveCoroutine) create(coroutineScope, completion);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                projectSaveCoroutine.invokeSuspend(unit);
                return unit;
            default:
                ProjectSaveCoroutine projectSaveCoroutine2 = (ProjectSaveCoroutine) create(coroutineScope, completion);
                kotlin.Unit unit2 = kotlin.Unit.INSTANCE;
                projectSaveCoroutine2.invokeSuspend(unit2);
                return unit2;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.kind) {
            case 0:
                kotlin.ResultKt.throwOnFailure(result);
                ImageViewModel.saving = false;
                ImageViewModel.wasShared = false;
                MainActivity mainActivity = this.activity;
                // getExternalFilesDir can return null when external storage is not available, so
                // the internal files directory is used instead as the parent of Projects.
                File externalFilesDir = mainActivity.getExternalFilesDir(null);
                if (externalFilesDir == null) {
                    externalFilesDir = mainActivity.getFilesDir();
                }
                File file = new File(externalFilesDir, "Projects");
                // mkdir makes only the Projects level, whose parent is one of the app's own files
                // directories.
                if (!file.exists()) {
                    file.mkdir();
                }
                // The open project, its projFolderName and its title must all be non-null here, or
                // checkNotNull throws NullPointerException.
                ProjectEntity projectEntity = mainActivity.getViewModel().projectEntity;
                Intrinsics.checkNotNull(projectEntity);
                String fileName = projectEntity.projFolderName;
                Intrinsics.checkNotNull(fileName);
                File projectFile = new File(file, fileName);
                MainActivity mainActivity2 = this.activity;
                ProjectEntity projectEntity2 = mainActivity2.getViewModel().projectEntity;
                Intrinsics.checkNotNull(projectEntity2);
                String name = projectEntity2.title;
                Intrinsics.checkNotNull(name);
                MainActivity mainActivity3 = this.activity;
                // saveProject receives the title, the project's folder inside Projects and an
                // ActivityCallback of kind 2, and returns an entity; the open project's id is
                // copied onto it so the written record carries that same id.
                ProjectEntity projectImporter = mainActivity2.saveProject(name, projectFile, new ActivityCallback(mainActivity3, 2));
                ProjectEntity projectEntity3 = this.activity.getViewModel().projectEntity;
                Intrinsics.checkNotNull(projectEntity3);
                projectImporter.id = projectEntity3.id;
                MainActivity mainActivity4 = this.activity;
                AppDb database = AppDb.instance;
                // Rebuild the database unless an instance with an open connection exists
                openDatabase:
                {
                    if (database != null && database.isOpen()) {
                        break openDatabase;
                    }
                    // Same double check as above: the instance is built at most once under the
                    // AppDb class lock, even when two callers race here.
                    synchronized (AppDb.class) {
                        if (AppDb.instance == null || !AppDb.instance.isOpen()) {
                            AppDb.instance = Room.databaseBuilder(mainActivity4, AppDb.class, "appDb").build();
                        }
                    }
                }
                AppDb appDb = AppDb.instance;
                Intrinsics.checkNotNull(appDb);
                ProjectDao projectDao = appDb.projectDao();
                // The write runs inside a transaction, not read-only, and blocks until it
                // finishes.
                DBUtil.performBlocking(projectDao.database, false, true, new ProjectWriter(projectDao, projectImporter, 0));
                break;
            default:
                kotlin.ResultKt.throwOnFailure(result);
                MainActivity mainActivity5 = this.activity;
                int screenWidth = MainActivity.screenWidth;
                // Without a colorizer no mask file is written at all.
                if (mainActivity5.getViewModel().colorizer != null) {
                    File filesDir = mainActivity5.getFilesDir();
                    File maskFile = new File(filesDir, "currProj/dyn_mask.png");
                    Bitmap bitmap;
                    // While ImageViewModel.loading is set, the mask comes from the colorizer's
                    // alphaMask, and otherwise from the cached Pixmap's mask; either way it is
                    // checked for null before it is written.
                    if (ImageViewModel.loading) {
                        MaskRenderer colorizer = mainActivity5.getViewModel().colorizer;
                        Intrinsics.checkNotNull(colorizer);
                        bitmap = colorizer.alphaMask;
                        Intrinsics.checkNotNull(bitmap);
                    } else {
                        Pixmap cachedBitmap = ImageViewModel.cachedBitmap;
                        Intrinsics.checkNotNull(cachedBitmap);
                        bitmap = cachedBitmap.mask;
                    }
                    Intrinsics.checkNotNullParameter(bitmap, "bmp");
                    // Raw pixel bytes are written as they are, without image encoding
                    try {
                        // The buffer is rowBytes times height, e.g. a 100 by 50 ARGB_8888 bitmap
                        // gives 400 times 50, which is 20000 bytes, the amount copyPixelsToBuffer
                        // fills. The file holds no width, height or pixel format.
                        ByteBuffer allocate = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
                        Intrinsics.checkNotNullExpressionValue(allocate, "allocate(...)");
                        bitmap.copyPixelsToBuffer(allocate);
                        // try-with-resources closes the stream even when write throws; any failure
                        // in the allocation, the copy or the write is caught and ends this step
                        // without a trace.
                        try (FileOutputStream output = new FileOutputStream(maskFile)) {
                            output.write(allocate.array());
                        }
                    } catch (Exception ignored) {
                    }
                    break;
                }
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
