/* Stand-in for a type of a library the code names only by a shrunk name (R8), which no registry
 * serves under it; NavItemClickHandler uses it. */
package o6;

/** The producer side of a task: a is the task its result completes. */
public class e_2 {
    public final j_2 a = new j_2();
}
