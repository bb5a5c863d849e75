/* Stand-in for a type of a library the code names only by a shrunk name (R8), which no registry
 * serves under it; NavItemClickHandler uses it. */
package l1;

import androidx.navigation.NavOptions;

/** Navigation options, built into the library's NavOptions. */
public class a0_2 {
    public final NavOptions a;

    public a0_2(boolean singleTop, boolean restoreState, int popUpToId, boolean popUpToInclusive,
            boolean popUpToSaveState, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        this.a = new NavOptions.Builder()
                .setLaunchSingleTop(singleTop)
                .setRestoreState(restoreState)
                .setPopUpTo(popUpToId, popUpToInclusive, popUpToSaveState)
                .setEnterAnim(enterAnim)
                .setExitAnim(exitAnim)
                .setPopEnterAnim(popEnterAnim)
                .setPopExitAnim(popExitAnim)
                .build();
    }
}
