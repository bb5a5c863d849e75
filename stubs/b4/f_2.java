/* Stand-in for a type of a library the code names only by a shrunk name (R8), which no registry
 * serves under it; NavItemClickHandler uses it. */
package b4;

import android.content.Context;

/** The context a destination's name is looked up in; the int is the shrunk call's defaults mask. */
public class f_2 {
    public final Context a;

    public f_2(Context context, int defaults) {
        this.a = context;
    }
}
