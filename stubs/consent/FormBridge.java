/* Stand-in for the Google User Messaging Platform (consent) SDK, which no registry here serves: the
 * form shows nothing and reports at once that the user gave consent. */
package consent;

/** What the form page would report: here, at once, that the user consented. */
public final class FormBridge {
    final ConsentForm form;

    FormBridge(ConsentForm form) {
        this.form = form;
    }

    void show() {
        // Posted after the dialog is shown, like the page's answer would be.
        form.formView.handler.post(form::consentGiven);
    }
}
