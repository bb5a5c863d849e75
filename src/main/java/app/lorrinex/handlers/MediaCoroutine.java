/*
 * Suspend lambda with three jobs chosen by kind, each reading its inputs from first, second and
 * third: kind 0 deletes a list of media items and stores the count in an IntRef, kind 1 draws one
 * brush stroke onto a canvas through a MaskRenderer, and any other kind renames a project in the
 * database and in the view model. create copies the captured values into a fresh instance bound to
 * a new continuation, and invoke builds that instance and runs invokeSuspend at once.
 * invokeSuspend has no suspension points, so each job runs to the end in that single call.
 */
package app.lorrinex.handlers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.db.AppDb;
import com.dranolio.lorrinex.ui.fragments.MyProjectsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.drawing.MaskRenderer;
import app.drawing.BrushPath;
import androidx.room.Room;
import androidx.room.util.DBUtil;
import app.db.project.ProjectDao;
import app.db.project.ProjectEntity;
import app.db.project.ProjectQuery;
import app.db.project.ProjectWriter;
import kotlin.jvm.internal.Intrinsics;

public final class MediaCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    /**
     * The same value chooses the casts in create and the branch in invokeSuspend, so first, second
     * and third must hold the types that create casts them to for that kind.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public MediaCoroutine(Object first, Object second, Object third, kotlin.coroutines.Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Builds a copy with the same captured values and kind bound to the given continuation; the
     * value argument is not used.
     */
    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new MediaCoroutine((kotlin.jvm.internal.Ref.IntRef) this.first, (MainActivity) this.second, (ArrayList) this.third, continuation, 0);
            case 1:
                return new MediaCoroutine((BrushPath) this.first, (MaskRenderer) this.second, (Canvas) this.third, continuation, 1);
            default:
                return new MediaCoroutine((MyProjectsFragment) this.first, (ProjectEntity) this.second, (String) this.third, continuation, 2);
        }
    }

    /**
     * Every branch does the same thing: create a fresh instance bound to completion, run its body
     * with Unit, and return Unit whatever invokeSuspend returned.
     */
    @Override
    public final Object invoke(Object scope, Object continuation) {
        int kind = this.kind;
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) continuation;
        switch (kind) {
            case 0:
                MediaCoroutine mediaCoroutine = (MediaCoroutine) create(coroutineScope, completion);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                mediaCoroutine.invokeSuspend(unit);
                return unit;
            case 1:
                MediaCoroutine mediaCoroutine2 = (MediaCoroutine) create(coroutineScope, completion);
                kotlin.Unit unit2 = kotlin.Unit.INSTANCE;
                mediaCoroutine2.invokeSuspend(unit2);
                return unit2;
            default:
                MediaCoroutine mediaCoroutine3 = (MediaCoroutine) create(coroutineScope, completion);
                kotlin.Unit unit3 = kotlin.Unit.INSTANCE;
                mediaCoroutine3.invokeSuspend(unit3);
                return unit3;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.kind) {
            case 0:
                // Rethrows if the coroutine was resumed with a failure, so no work starts on an
                // error result.
                kotlin.ResultKt.throwOnFailure(result);
                kotlin.jvm.internal.Ref.IntRef deletedCount = (kotlin.jvm.internal.Ref.IntRef) this.first;
                Context applicationContext = ((MainActivity) this.second).getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                ArrayList images = (ArrayList) this.third;
                Intrinsics.checkNotNullParameter(images, "images");
                int size = images.size();
                // Capacity is the full list size, the most ids it can receive when every item has
                // a media id.
                ArrayList mediaIds = new ArrayList(size);
                int size2 = images.size();
                int deletedFiles = 0;
                // Items without a media id are plain files; the rest are deleted through MediaStore
                for (int index = size2 - 1; -1 < index; index--) {
                    // Items are visited from the last index down to 0. A mediaId of -1 marks a
                    // file-system item; a failed File.delete is simply not counted.
                    MediaItem mediaItem = (MediaItem) images.get(index);
                    long mediaId = mediaItem.mediaId;
                    if (mediaId != -1) {
                        mediaIds.add(String.valueOf(mediaId));
                    } else if (new File(mediaItem.path).delete()) {
                        deletedFiles++;
                    }
                }
                String[] selectionArgs = (String[]) mediaIds.toArray(new String[0]);
                // One placeholder is built per id, e.g. three ids give "_id in (?,?,?)", and the
                // ids themselves are bound through selectionArgs instead of being spliced into the
                // clause.
                String selection = String.format("_id in (%s)", Arrays.copyOf(new Object[]{TextUtils.join(",", Collections.nCopies(selectionArgs.length, "?"))}, 1));
                Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // The stored total is MediaStore rows deleted plus files deleted, e.g. 2 rows and
                // 1 file give 3; it goes into the shared IntRef so whoever holds the same IntRef
                // can read it after the job.
                deletedCount.element = applicationContext.getContentResolver().delete(imagesUri, selection, selectionArgs) + deletedFiles;
                break;
            case 1:
                kotlin.ResultKt.throwOnFailure(result);
                BrushPath strokeData = (BrushPath) this.first;
                float width = strokeData.strokeWidth;
                MaskRenderer maskRenderer = (MaskRenderer) this.second;
                // updateBlur runs before blurFilter and blurRadius are read below, and it gets
                // this stroke's width and softness.
                maskRenderer.updateBlur(width, strokeData.softness);
                Paint paint = maskRenderer.paint;
                paint.setMaskFilter(maskRenderer.blurFilter);
                paint.setStrokeWidth(width);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setAntiAlias(true);
                // Half the stroke width plus the blur radius, e.g. width 20 and radius 5 give 15,
                // so the clip extends 15 units past the stroke's bounds on every side and the
                // round caps and the blur are not cut off.
                float margin = (width / 2.0f) + maskRenderer.blurRadius;
                RectF rectF = maskRenderer.bounds;
                RectF strokeBounds = strokeData.bounds;
                rectF.set(strokeBounds.left - margin, strokeBounds.top - margin, strokeBounds.right + margin, strokeBounds.bottom + margin);
                Canvas canvas = (Canvas) this.third;
                // save and the matching restore enclose clipRect, so the clip applies to this
                // stroke only and the canvas is handed back with its previous clip.
                canvas.save();
                canvas.clipRect(rectF);
                // When erase is true the points are drawn in opaque black; otherwise they are
                // drawn with clearMode as the transfer mode. Either branch throws
                // UninitializedPropertyAccessException if points has not been set.
                if (strokeData.erase) {
                    paint.setARGB(255, 0, 0, 0);
                    float[] points = strokeData.pointArray;
                    if (points == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("points");
                        throw null;
                    }
                    canvas.drawPoints(points, paint);
                } else {
                    PorterDuffXfermode porterDuffXfermode = maskRenderer.clearMode;
                    if (porterDuffXfermode == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("clearMode");
                        throw null;
                    }
                    paint.setXfermode(porterDuffXfermode);
                    float[] points = strokeData.pointArray;
                    if (points == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("points");
                        throw null;
                    }
                    canvas.drawPoints(points, paint);
                    // The transfer mode and the mask filter are both reset on the shared paint, so
                    // this stroke's settings do not carry into the next draw.
                    paint.setXfermode(null);
                }
                paint.setMaskFilter(null);
                canvas.restore();
                break;
            default:
                kotlin.ResultKt.throwOnFailure(result);
                // The activity is used here only as the Context for building the database.
                MainActivity mainActivity = ((MyProjectsFragment) this.first).getMainActivity();
                AppDb database = AppDb.instance;
                // Rebuild the database unless an instance with an open connection exists
                openDatabase:
                {
                    if (database != null && database.isOpen()) {
                        break openDatabase;
                    }
                    // The test is repeated under the AppDb class lock, so two coroutines that both
                    // found no open instance build only one.
                    synchronized (AppDb.class) {
                        if (AppDb.instance == null || !AppDb.instance.isOpen()) {
                            AppDb.instance = Room.databaseBuilder(mainActivity, AppDb.class, "appDb").build();
                        }
                    }
                }
                AppDb appDb = AppDb.instance;
                Intrinsics.checkNotNull(appDb);
                ProjectDao projectDao = appDb.projectDao();
                ProjectEntity projectEntity = (ProjectEntity) this.second;
                int projectId = projectEntity.id;
                // The stored record is read by id in a read-only call, then only its title is
                // changed and it is written back inside a transaction, so its other columns keep
                // their stored values.
                ProjectEntity projectInfo = (ProjectEntity) DBUtil.performBlocking(projectDao.database, true, false, new ProjectQuery(projectId, 0));
                projectInfo.title = (String) this.third;
                ProjectDao writeDao = appDb.projectDao();
                DBUtil.performBlocking(writeDao.database, false, true, new ProjectWriter(writeDao, projectInfo, 0));
                // If the view model's open project has the same id as the renamed one, its title
                // is changed too, so the open project does not keep the old name; the match is by
                // id, not by reference.
                if (((MyProjectsFragment) this.first).getMainActivity().getViewModel().projectEntity != null) {
                    ProjectEntity projectEntity2 = ((MyProjectsFragment) this.first).getMainActivity().getViewModel().projectEntity;
                    Intrinsics.checkNotNull(projectEntity2);
                    if (projectEntity2.id == projectEntity.id) {
                        ProjectEntity projectEntity3 = ((MyProjectsFragment) this.first).getMainActivity().getViewModel().projectEntity;
                        Intrinsics.checkNotNull(projectEntity3);
                        projectEntity3.title = (String) this.third;
                        break;
                    }
                }
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
