/*
 * Callback interface that receives a list of results and integer progress updates.
 */
package app.lorrinex.handlers;

import java.util.ArrayList;

public interface ImageListener {
    void onResults(ArrayList list);

    void onProgress(int value);
}
