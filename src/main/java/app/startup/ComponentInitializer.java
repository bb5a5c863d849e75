package app.startup;

import androidx.startup.Initializer;

/** androidx.startup's Initializer under the name AppInitializer creates. */
public interface ComponentInitializer<T> extends Initializer<T> {
}
