/* Stand-in for a type of a library the code names only by a shrunk name (R8), which no registry
 * serves under it; NavItemClickHandler uses it. */
package s1;

/** String helpers. */
public final class a_2 {
    private a_2() {
    }

    /** The three parts joined, ready for more. */
    public static StringBuilder q(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }
}
