/* Stand-in for a type of a library the code names only by a shrunk name (R8), which no registry
 * serves under it; NavItemClickHandler uses it. */
package l1;

import androidx.navigation.NavDestination;

/** A destination that starts an activity (the library's ActivityNavigator.Destination). */
public class a_2 extends v_2 {
    a_2(NavDestination destination) {
        super(destination);
    }
}
