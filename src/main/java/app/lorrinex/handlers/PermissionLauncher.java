/*
 * Holds the state of one pending permission request and registers the system launcher when built;
 * ActionCallbacks kind 1 receives the result.
 */
package app.lorrinex.handlers;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dranolio.lorrinex.MainActivity;

import java.util.LinkedHashMap;

/**
 * The app's permission requester: the waiting request code, the permission asked for, the
 * activity, the system request launcher, the granted and denied callbacks and the denial counts per
 * permission.
 */
public final class PermissionLauncher {
    public int requestCode;
    public String permission;
    public final MainActivity activity;
    public final ActivityResultLauncher<String> launcher;
    /**
     * Typed Object, so the callbacks' real types are left to the code that stores and calls them.
     */
    public Object onGranted;
    public Object onDenied;
    /**
     * LinkedHashMap keeps the permissions in the order they were first added.
     */
    public final LinkedHashMap<String, Integer> denialCounts = new LinkedHashMap<>();

    public PermissionLauncher(MainActivity activity) {
        this.activity = activity;
        // registerForActivityResult must run before the activity reaches STARTED, so this object
        // has to be created during the activity's setup.
        this.launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActionCallbacks(this, 1));
    }
}
