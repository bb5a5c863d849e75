/* Stand-in for the Google User Messaging Platform (consent) SDK, which no registry here serves: the
 * form shows nothing and reports at once that the user gave consent. */
package consent;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
