/* Stand-in for a type of a library the code names only by a shrunk name (R8), which no registry
 * serves under it; NavItemClickHandler uses it. */
package l1;

import androidx.navigation.ActivityNavigator;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;

/** A navigation destination over the library's NavDestination: q is its parent graph, p its data. */
public class v_2 {
    /** The companion slot the shrunk code reads and drops. */
    public static int t;

    public final NavDestination destination;
    public final w_2 q;
    public final Impl p;

    v_2(NavDestination destination) {
        this.destination = destination;
        NavGraph parent = destination.getParent();
        this.q = parent == null ? null : new w_2(parent);
        this.p = new Impl(destination.getId());
    }

    /** The wrapper for a destination: a graph, an activity destination or a plain one; null stays null. */
    public static v_2 of(NavDestination destination) {
        if (destination == null) {
            return null;
        }
        if (destination instanceof NavGraph) {
            return new w_2((NavGraph) destination);
        }
        if (destination instanceof ActivityNavigator.Destination) {
            return new a_2(destination);
        }
        return new v_2(destination);
    }

    @Override
    public String toString() {
        return destination.toString();
    }

    /** A destination's own data: p is its id. */
    public static final class Impl {
        public final int p;

        Impl(int id) {
            this.p = id;
        }
    }
}
