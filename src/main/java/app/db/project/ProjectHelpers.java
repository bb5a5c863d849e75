/*
 * Combines several callback interfaces in one class, with an int kind that picks what create()
 * builds, plus two static helpers. bindProject fills the thirteen placeholders of the project
 * insert that ProjectWriter prepares. get and put act as a bitmap source that allocates fresh
 * bitmaps and recycles returned ones instead of keeping them. provideSummary supplies list
 * preference summaries, and applyCardPadding pushes a card's elevation and padding flags into its
 * rounded background before setting the host's shadow padding.
 */
package app.db.project;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.text.TextUtils;

import androidx.cardview.widget.CardView;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.util.pool.FactoryPools;

import bitmappool.BitmapRecycler;
import cachewriting.CacheWriter;
import cardshadow.CardShadowHost;
import com.dranolio.lorrinex.R;
import androidx.sqlite.SQLiteStatement;
import diskcache.CacheKey;
import diskcache.DiskStore;
import listeners.IndexedListener;
import pooling.PooledItem;
import roundrect.RoundRectBackground;
import roundrect.ShadowPadding;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;

public class ProjectHelpers implements BitmapRecycler, Option.CacheKeyUpdater, DiskStore, Preference.SummaryProvider,
      FactoryPools.Factory, IndexedListener {
   public static ProjectHelpers instance;
   /**
    * Selects the object create() builds: 6 gives an ArrayList, any other value a PooledItem.
    */
   public final int kind;

   public ProjectHelpers(int kind) {
      this.kind = kind;
   }

   /**
    * Binds in the column order of the insert in ProjectWriter: 1 id, 2 title, 3 thumb_name, 4
    * bg_color, 5 proj_folder_name, 6 view_port_w, 7 view_port_h, 8 paths, 9 parent_project_id, 10
    * ranking, 11 size, 12 folder_level, 13 date. The entity must be a ProjectEntity or the cast
    * throws.
    */
   public static void bindProject(SQLiteStatement statement, Object entity) {
      ProjectEntity project = (ProjectEntity) entity;
      // The insert wraps this placeholder in nullif(?, 0), so an id of 0 becomes NULL and SQLite
      // assigns a new AUTOINCREMENT id.
      statement.bindLong(1, (long)project.id);
      String title = project.title;
      // The text columns are nullable in the schema, so a null field is bound as SQL NULL rather
      // than passed to bindText.
      if (title == null) {
         statement.bindNull(2);
      } else {
         statement.bindText(2, title);
      }

      String thumbName = project.thumbName;
      if (thumbName == null) {
         statement.bindNull(3);
      } else {
         statement.bindText(3, thumbName);
      }

      statement.bindLong(4, (long)project.bgColor);
      String projFolderName = project.projFolderName;
      if (projFolderName == null) {
         statement.bindNull(5);
      } else {
         statement.bindText(5, projFolderName);
      }

      statement.bindLong(6, (long)project.viewPortW);
      statement.bindLong(7, (long)project.viewPortH);
      String paths = project.paths;
      if (paths == null) {
         statement.bindNull(8);
      } else {
         statement.bindText(8, paths);
      }

      statement.bindLong(9, (long)project.parentProjectId);
      statement.bindLong(10, (long)project.ranking);
      // size and date are already long and need no cast.
      statement.bindLong(11, project.size);
      statement.bindLong(12, (long)project.folderLevel);
      statement.bindLong(13, project.date);
   }

   /**
    * Builds a path with one straight segment from the start point to the end point.
    */
   public static Path createLinePath(float startX, float startY, float endX, float endY) {
      Path path = new Path();
      path.moveTo(startX, startY);
      path.lineTo(endX, endY);
      return path;
   }

   @Override
   public Bitmap get(int width, int height, Bitmap.Config config) {
      // Every request allocates a new bitmap and nothing is reused, so get and getDirty both
      // return a freshly created bitmap.
      return Bitmap.createBitmap(width, height, config);
   }

   @Override
   public Bitmap getDirty(int width, int height, Bitmap.Config config) {
      return Bitmap.createBitmap(width, height, config);
   }

   @Override
   public void put(Bitmap bitmap) {
      // Returned bitmaps are recycled at once rather than pooled, so the caller must not draw with
      // them afterwards.
      bitmap.recycle();
   }

   @Override
   public void update(byte[] keyBytes, Object value, MessageDigest digest) {
   }

   @Override
   public void put(CacheKey key, CacheWriter writer) {
   }

   @Override
   public CharSequence provideSummary(Preference preference) {
      // Only a ListPreference is accepted; any other preference type makes this cast throw
      // ClassCastException.
      ListPreference listPreference = (ListPreference) preference;
      // TextUtils.isEmpty is true for both null and an empty entry, so a preference with no chosen
      // entry shows the not_set string.
      if (TextUtils.isEmpty(listPreference.getEntry())) {
         return listPreference.getContext().getText(R.string.not_set);
      }

      return listPreference.getEntry();
   }

   @Override
   public Object create() {
      // Example: new ProjectHelpers(6).create() yields an empty ArrayList, while kind 0 yields a
      // new PooledItem.
      switch (this.kind) {
         case 6:
            return new ArrayList();
         default:
            return new PooledItem();
      }
   }

   @Override
   public void trimMemory(int level) {
   }

   @Override
   public void clearMemory() {
   }

   @Override
   public void onEvent(int index, Object item) {
   }

   @Override
   public File get(CacheKey key) {
      return null;
   }

   @Override
   public void clear() {
   }

   public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
      // Without GET_SIGNATURES the signatures field is not filled in.
      return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
   }

   public void applyCardPadding(CardShadowHost host, float elevation) {
      RoundRectBackground background = host.background;
      CardView cardView = host.cardView;
      boolean useCompatPadding = cardView.getUseCompatPadding();
      boolean preventCornerOverlap = cardView.getPreventCornerOverlap();
      // The background is changed and redrawn only when the elevation or one of the two flags
      // differs from what it holds, which avoids a bounds update and invalidate on every call.
      if (elevation != background.padding || background.insetForPadding != useCompatPadding || background.insetForRadius != preventCornerOverlap) {
         background.padding = elevation;
         background.insetForPadding = useCompatPadding;
         background.insetForRadius = preventCornerOverlap;
         background.updateBounds(null);
         background.invalidateSelf();
      }

      // Without compat padding the shadow takes no space, so all four paddings are zero.
      if (!cardView.getUseCompatPadding()) {
         host.setShadowPadding(0, 0, 0, 0);
      } else {
         RoundRectBackground current = host.background;
         float padding = current.padding;
         float radius = current.radius;
         // Rounding up keeps the padding at least as large as the computed shadow: 2.3 becomes 3.
         // Horizontal padding goes to left and right, vertical to top and bottom.
         int horizontal = (int)Math.ceil((double)ShadowPadding.calculateHorizontalPadding(padding, radius, cardView.getPreventCornerOverlap()));
         int vertical = (int)Math.ceil((double)ShadowPadding.calculateVerticalPadding(padding, radius, cardView.getPreventCornerOverlap()));
         host.setShadowPadding(horizontal, vertical, horizontal, vertical);
      }

   }
}
