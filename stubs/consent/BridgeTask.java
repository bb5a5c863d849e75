/* Stand-in for the Google User Messaging Platform (consent) SDK, which no registry here serves: the
 * form shows nothing and reports at once that the user gave consent. */
package consent;

/** Kind 0 tells the bridge that the form is being shown. */
public final class BridgeTask implements Runnable {
    private final FormBridge bridge;
    private final int kind;

    public BridgeTask(FormBridge bridge, int kind) {
        this.bridge = bridge;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            bridge.show();
        }
    }
}
