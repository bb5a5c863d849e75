/* Stand-in for a type of a library the code names only by a shrunk name (R8), which no registry
 * serves under it; NavItemClickHandler uses it. */
package q7;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import o6.e_2;

/** Completes the flow's task when the shown review flow reports back, whatever its result. */
public class d_2 extends ResultReceiver {
    private final e_2 source;

    public d_2(Handler handler, e_2 source) {
        super(handler);
        this.source = source;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        source.a.g(null);
    }
}
