/* Stand-in for a type of a library the code names only by a shrunk name (R8), which no registry
 * serves under it; NavItemClickHandler uses it. */
package o1;

import androidx.navigation.NavController;

import l1.v_2;
import l1.w_2;

/** A navigation controller's state: f() the current destination, g() the graph. */
public class h {
    private final NavController controller;

    public h(NavController controller) {
        this.controller = controller;
    }

    public v_2 f() {
        return v_2.of(controller.getCurrentDestination());
    }

    public w_2 g() {
        return new w_2(controller.getGraph());
    }
}
