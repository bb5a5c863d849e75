/* Stand-in for a type of a library the code names only by a shrunk name (R8), which no registry
 * serves under it; NavItemClickHandler uses it. */
package l1;

import androidx.navigation.NavGraph;

/** A navigation graph over the library's NavGraph. */
public class w_2 extends v_2 {
    /** The companion slot the shrunk code reads and drops. */
    public static int v;

    public final NavGraph graph;

    public w_2(NavGraph graph) {
        super(graph);
        this.graph = graph;
    }

    /** The destination with this id in this graph or its parents, or null. */
    public v_2 i(int id) {
        return of(graph.findNode(id));
    }
}
