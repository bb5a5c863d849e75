/* Stand-in for a callback type of a library the code names only by a shrunk name (R8), which no
 * registry serves under it; StepDispatcher and NavItemClickHandler implement it. */
package p2;

/** The receiver of one step: three kinds of position steps, and two plain ones. */
public interface n_2 {
    void a(p_2 coordinates);

    void e(p_2 coordinates);

    void g(p_2 coordinates);

    void b();

    void c();
}
