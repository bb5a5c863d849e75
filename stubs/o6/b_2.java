/* Stand-in for a callback type of a library the code names only by a shrunk name (R8), which no
 * registry serves under it; StepDispatcher and NavItemClickHandler implement it. */
package o6;

/** Told when a task completes. */
public interface b_2 {
    void f(j_2 task);
}
