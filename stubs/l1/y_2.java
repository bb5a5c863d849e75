/* Stand-in for a type of a library the code names only by a shrunk name (R8), which no registry
 * serves under it; NavItemClickHandler uses it. */
package l1;

import android.content.Context;
import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

/** A navigation controller over the library's NavController: a is its context, b its state. */
public class y_2 {
    public final NavController controller;
    public final Context a;
    public final o1.h b;

    public y_2(NavController controller) {
        this.controller = controller;
        this.a = controller.getContext();
        this.b = new o1.h(controller);
    }

    /** Navigates to the destination id with these arguments and options. */
    public void c(int id, Bundle args, NavOptions options) {
        controller.navigate(id, args, options);
    }
}
