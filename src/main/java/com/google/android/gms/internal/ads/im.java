package com.google.android.gms.internal.ads;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dranolio.lorrinex.MainActivity;

import java.util.LinkedHashMap;

import app.lorrinex.handlers.ActionCallbacks;

/**
 * The app's permission requester: a is the waiting request code, b the permission asked for, c the
 * activity, d the system request launcher, e and f the granted and denied callbacks, g the denial
 * counts per permission.
 */
public final class im {
    public int a;
    public String b;
    public final MainActivity c;
    public final ActivityResultLauncher<String> d;
    public Object e;
    public Object f;
    public final LinkedHashMap<String, Integer> g = new LinkedHashMap<>();

    public im(MainActivity activity) {
        this.c = activity;
        this.d = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActionCallbacks(this, 1));
    }
}
