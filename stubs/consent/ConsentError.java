/* Stand-in for the Google User Messaging Platform (consent) SDK, which no registry here serves: the
 * form shows nothing and reports at once that the user gave consent. */
package consent;

import errors.FormError;

public final class ConsentError {
    private final int code;
    private final String message;

    public ConsentError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public FormError build() {
        return new FormError(code, message);
    }
}
