/* Stand-in for a callback type of a library the code names only by a shrunk name (R8), which no
 * registry serves under it; StepDispatcher and NavItemClickHandler implement it. */
package n7;

/** A marker the library's listeners carry. */
public interface a0_2 {
}
