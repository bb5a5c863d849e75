/* Stand-in for a type of a library the code names only by a shrunk name (R8), which no registry
 * serves under it; NavItemClickHandler uses it. */
package q7;

import android.app.PendingIntent;

/** A review flow's data: o is the intent that shows it, p is set when there is nothing to show. */
public class c_2 extends b_2 {
    public final PendingIntent o;
    public final boolean p;

    public c_2(PendingIntent o, boolean p) {
        this.o = o;
        this.p = p;
    }
}
