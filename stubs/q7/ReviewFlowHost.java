/* Stand-in for a type of a library the code names only by a shrunk name (R8), which no registry
 * serves under it; NavItemClickHandler uses it. */
package q7;

/** Where a review flow is launched from: the review manager's handler and the host activity. */
public class ReviewFlowHost {
    public Object handler;
    public Object host;
}
