/*
 * Holds one process-wide initializer that creates startup components listed in manifest metadata,
 * each at most once and after the components it depends on. discoverInitializers turns matching
 * metadata keys into classes and hands each to initializeComponent. initializeComponent recurses
 * into dependencies depth-first, caches each result by class and detects cycles with a set shared
 * across the walk. Results stay in initializedComponents for later lookups through the same
 * instance.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.Initializer;
import androidx.startup.StartupException;

import com.dranolio.lorrinex.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {
   /**
    * volatile makes the double-checked lock in getInstance see a fully built object.
    */
   public static volatile AppInitializer instance;
   public static final Object lock = new Object();
   /**
    * Holds the application context rather than the one passed in, so no shorter-lived context is
    * kept.
    */
   public final Context appContext;
   /**
    * Classes found in the metadata that implement Initializer.
    */
   public final HashSet discoveredClasses;
   /**
    * Maps each initialized class to the object its create returned.
    */
   public final HashMap initializedComponents;

   public AppInitializer(Context context) {
      Context applicationContext = context.getApplicationContext();
      this.appContext = applicationContext;
      this.discoveredClasses = new HashSet();
      this.initializedComponents = new HashMap();
   }

   public static AppInitializer getInstance(Context context) {
      if (instance == null) {
         synchronized (lock) {
            if (instance == null) {
               instance = new AppInitializer(context);
            }
         }
      }

      return instance;
   }

   // Creates the component once, after its dependencies; the set holds the components being created to detect cycles.
   public final Object initializeComponent(Class component, HashSet initializing) {
      HashMap initialized = this.initializedComponents;
      boolean tracing = androidx.tracing.Trace.isEnabled();
      Object result;
      try {
         if (tracing) {
            Trace.beginSection(component.getSimpleName());
         }

         // Example: if A depends on B and B on A, the set holds A and B when A is reached again,
         // so this throws, and each enclosing frame wraps the error in StartupException on its way
         // to the caller.
         if (initializing.contains(component)) {
            StringBuilder message = new StringBuilder();
            message.append("Cannot initialize ");
            message.append(component.getName());
            message.append(". Cycle detected.");
            throw new IllegalStateException(message.toString());
         }

         if (!initialized.containsKey(component)) {
            initializing.add(component);

            try {
               // Components need a declared no-argument constructor; a missing one, or any failure
               // in a dependency or in create, is wrapped in StartupException.
               Initializer initializer = (Initializer) component.getDeclaredConstructor((Class[]) null).newInstance((Object[]) null);
               List dependencies = initializer.dependencies();
               if (!dependencies.isEmpty()) {
                  Iterator iterator = dependencies.iterator();

                  while (iterator.hasNext()) {
                     Class dependency = (Class) iterator.next();
                     if (!initialized.containsKey(dependency)) {
                        this.initializeComponent(dependency, initializing);
                     }
                  }
               }

               result = initializer.create(this.appContext);
               // The class leaves the in-progress set only after create returns, so a later
               // request for it finds it cached instead of reporting a cycle.
               initializing.remove(component);
               initialized.put(component, result);
            } catch (Throwable e) {
               throw new StartupException(e);
            }
         } else {
            result = initialized.get(component);
         }
      } finally {
         Trace.endSection();
      }

      return result;
   }

   public final void discoverInitializers(Bundle metadata) {
      String startup = this.appContext.getString(R.string.androidx_startup);
      if (metadata != null) {
         try {
            HashSet initializing = new HashSet();
            Iterator<String> keys = metadata.keySet().iterator();

            while (keys.hasNext()) {
               String key = keys.next();
               // Only keys whose value equals the startup string are treated as component class
               // names.
               if (startup.equals(metadata.getString(key, null))) {
                  Class component = Class.forName(key);
                  // Classes that do not implement Initializer are skipped; an unknown
                  // class name throws.
                  if (Initializer.class.isAssignableFrom(component)) {
                     this.discoveredClasses.add(component);
                  }
               }
            }

            Iterator discovered = this.discoveredClasses.iterator();

            // One in-progress set is shared across all discovered classes, and components already
            // created as dependencies are returned from the cache.
            while (discovered.hasNext()) {
               this.initializeComponent((Class) discovered.next(), initializing);
            }
         } catch (ClassNotFoundException e) {
            throw new StartupException(e);
         }
      }

   }
}
