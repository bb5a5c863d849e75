/* Stand-in for a callback type of a library the code names only by a shrunk name (R8), which no
 * registry serves under it; StepDispatcher and NavItemClickHandler implement it. */
package p2;

/** Applies one step to a receiver at a position; end marks the last one. */
public interface o_2 {
    void a(n_2 info, p_2 coordinates, boolean end);
}
