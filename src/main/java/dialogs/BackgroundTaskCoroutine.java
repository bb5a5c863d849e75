/*
 * Runs one of four short jobs as a Kotlin suspend lambda, chosen by an int kind: closing the
 * export dialog, building a mask renderer from the cached pixmap, loading the app's saved images
 * from MediaStore, or loading projects from the Room database. create copies the receiver and kind
 * into a fresh instance for each launch. invoke builds that copy and runs invokeSuspend on it at
 * once, and invokeSuspend switches on the kind to pick the body. No body suspends, so each runs to
 * the end in one call and passes its results back by posting to LiveData on the receiver.
 */
package dialogs;

import androidx.room.Room;
import androidx.room.util.DBUtil;
import app.midanor.DatabaseHolder;
import app.midanor.ActionHandler;
import app.midanor.ConnectionManager;
import app.midanor.SelectAllQuery;

import app.lorrinex.handlers.ImageViewModel;
import app.lorrinex.handlers.Pixmap;

import app.drawing.MaskRenderer;

import app.db.project.ProjectDao;

import app.actions.MediaImagesViewModel;
import app.actions.ProjectViewModel;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.R;
import com.dranolio.lorrinex.db.AppDb;
import com.dranolio.lorrinex.ui.fragments.MainFragment;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import textutil.StringUtils;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The receiver's type must match taskKind: 0 needs ExportDialogFragment, 1 MainFragment, 2
 * MediaImagesViewModel, and any other value ProjectViewModel. create and invokeSuspend cast to
 * that type, so a mismatch throws ClassCastException.
 */
public final class BackgroundTaskCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Selects which of the merged task bodies runs.
    public final int taskKind;
    public final Object receiver;

    /**
     * Arity 2 covers the scope and the continuation. ExportDialogFragment passes a null
     * completion, and the copy made by create receives the real continuation.
     */
    public BackgroundTaskCoroutine(Object receiver, Continuation completion, int kind) {
        super(2, completion);
        this.taskKind = kind;
        this.receiver = receiver;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Any kind other than 0, 1 or 2, negative ones included, falls to default and becomes kind
        // 3, so all of them run the project query.
        switch (this.taskKind) {
            case 0:
                return new BackgroundTaskCoroutine((ExportDialogFragment) this.receiver, completion, 0);
            case 1:
                return new BackgroundTaskCoroutine((MainFragment) this.receiver, completion, 1);
            case 2:
                return new BackgroundTaskCoroutine((MediaImagesViewModel) this.receiver, completion, 2);
            default:
                return new BackgroundTaskCoroutine((ProjectViewModel) this.receiver, completion, 3);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // All four branches are the same: each resumes a fresh copy with Unit, so its body starts
        // from the first step.
        int i = this.taskKind;
        switch (i) {
            case 0:
                ((BackgroundTaskCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 1:
                ((BackgroundTaskCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                ((BackgroundTaskCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                ((BackgroundTaskCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.taskKind;
        switch (i) {
            case 0:
                // Rethrows if the continuation was resumed with a failure, before any body work is
                // done.
                ResultKt.throwOnFailure(obj);
                ((ExportDialogFragment) this.receiver).dismissInternal(false, false);
                return Unit.INSTANCE;
            case 1:
                ResultKt.throwOnFailure(obj);
                ImageViewModel viewModel = ((MainFragment) this.receiver).getMainActivity().getViewModel();
                // Reads the static cached pixmap, not one held by the fragment; checkNotNull
                // throws NullPointerException when nothing is cached, and colorizer is then left
                // unchanged.
                Pixmap pixmap = ImageViewModel.cachedBitmap;
                Intrinsics.checkNotNull(pixmap);
                viewModel.colorizer = new MaskRenderer(pixmap);
                return Unit.INSTANCE;
            case 2:
                ResultKt.throwOnFailure(obj);
                ArrayList images = new ArrayList<>();
                MediaImagesViewModel mediaImagesViewModel = (MediaImagesViewModel) this.receiver;
                String[] projection = MediaImagesViewModel.PROJECTION;
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ArrayList arrayList = new ArrayList();
                // From API 29 images are matched by relative_path, a column that earlier versions
                // lack; those versions match on the description text instead.
                String str = Build.VERSION.SDK_INT > 28 ? "relative_path = ?" : "description LIKE ?";
                // The argument for that placeholder: on newer versions the Pictures directory, the
                // app name and a trailing slash; on older ones a fixed literal.
                String str2 = Build.VERSION.SDK_INT > 28 ? Environment.DIRECTORY_PICTURES + "/" + mediaImagesViewModel.getApplication().getResources().getString(R.string.app_name) + "/" : "LorriNex";
                // A non-empty filter adds a second condition. Example on API 30 with filter "Cat":
                // the selection becomes ((relative_path = ?) AND (<display name column> LIKE ?))
                // and the arguments are [Pictures/<app name>/, %cat%], in the same order as the
                // placeholders.
                if (mediaImagesViewModel.filter.length() > 0) {
                    String str3 = mediaImagesViewModel.filter;
                    Locale locale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                    String lowerCase = str3.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                    // Lowercases the filter and wraps it for a contains-match, so "Cat" becomes
                    // "%cat%", kept apart so the typed filter stays as it is.
                    String pattern = StringUtils.surround("%", lowerCase, "%");
                    str = "((" + str + ") AND (" + MainActivity.DISPLAY_NAME_COLUMN + " LIKE ?))";
                    arrayList.add(str2);
                    arrayList.add(pattern);
                } else {
                    // With no filter only the path condition applies, and it takes one argument.
                    str = "(" + str + ")";
                    arrayList.add(str2);
                }
                // Rows come newest _ID first. A null cursor skips the loop, and an empty list is
                // still posted.
                Cursor query = mediaImagesViewModel.getApplication().getContentResolver().query(
                        uri,
                        MediaImagesViewModel.PROJECTION,
                        str,
                        (String[]) arrayList.toArray(new String[0]),
                        MediaStore.Images.Media._ID + " DESC"
                );
                if (query != null) {
                    try {
                        while (query.moveToNext()) {
                            String[] strArr = MediaImagesViewModel.PROJECTION;
                            images.add(AppUtils.readMediaImage(mediaImagesViewModel.getApplication(), query));
                        }
                    } finally {
                        // Closes the cursor even when reading a row throws.
                        query.close();
                    }
                }
                MutableLiveData liveData = mediaImagesViewModel.images;
                Intrinsics.checkNotNull(liveData);
                // postValue hands the list to the main thread because this body can run off it;
                // the new list replaces any earlier one.
                liveData.postValue(images);
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(obj);
                ProjectViewModel viewModel2 = (ProjectViewModel) this.receiver;
                Application application = viewModel2.getApplication();
                DatabaseHolder holder = AppDb.instance;
                // The database is rebuilt when no instance exists or when its connection manager
                // reports that it is not connected.
                boolean shouldRebuild = true;
                if (holder != null) {
                    ConnectionManager manager = holder.connectionManager;
                    if (manager != null) {
                        shouldRebuild = !manager.isConnected();
                    } else {
                        // An instance whose connectionManager was never set throws here instead of
                        // being rebuilt.
                        Intrinsics.throwUninitializedPropertyAccessException("connectionManager");
                        throw null;
                    }
                }
                if (shouldRebuild) {
                    // Builds a new Room database named appDb and stores it in the shared static
                    // field while holding the AppDb class lock.
                    synchronized (AppDb.class) {
                        AppDb.instance = Room.databaseBuilder(application, AppDb.class, "appDb").build();
                    }
                }
                AppDb holder2 = AppDb.instance;
                Intrinsics.checkNotNull(holder2);
                List statuses;
                // An empty search returns all projects. Otherwise the query is wrapped as %query%
                // for a contains-match, kept as typed, without the lowercasing the image filter
                // gets. Both calls run as blocking database reads on this thread.
                if (viewModel2.query.length() == 0) {
                    statuses = (List) DBUtil.performBlocking(
                            holder2.projectDao().database,
                            true,
                            false,
                            new SelectAllQuery(12)
                    );
                } else {
                    ProjectDao dao = holder2.projectDao();
                    statuses = (List) DBUtil.performBlocking(
                            dao.database,
                            true,
                            false,
                            new ActionHandler(
                                    StringUtils.surround("%", viewModel2.query, "%"),
                                    4
                            )
                    );
                }
                MutableLiveData liveData2 = viewModel2.status;
                Intrinsics.checkNotNull(liveData2);
                // Posts the project list to status for observers on the main thread.
                liveData2.postValue(statuses);
                return Unit.INSTANCE;
        }
    }
}
