/* Stand-in for a callback type of a library the code names only by a shrunk name (R8), which no
 * registry serves under it; StepDispatcher and NavItemClickHandler implement it. */
package o6;

/** A task whose result arrives later (the Play review flow's task type). */
public class j_2 {
}
