/* Stand-in for a type of a library the code names only by a shrunk name (R8), which no registry
 * serves under it; NavItemClickHandler uses it. */
package f7;

import android.view.MenuItem;

/** Told when a navigation item is selected; b() says whether it was handled. */
public interface g_2 {
    boolean b(MenuItem item);
}
