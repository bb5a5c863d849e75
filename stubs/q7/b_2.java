/* Stand-in for a type of a library the code names only by a shrunk name (R8), which no registry
 * serves under it; NavItemClickHandler uses it. */
package q7;

/** What a review flow needs to be shown (the review library's ReviewInfo). */
public abstract class b_2 {
}
