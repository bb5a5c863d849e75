/*
 * Packs several small UI jobs into one Runnable for posting, with kind choosing how target is cast
 * and used.
 */
package app.lorrinex.handlers

import com.dranolio.lorrinex.ui.fragments.MainFragment
import com.dranolio.lorrinex.ui.fragments.MyProjectsFragment

/**
 * Small posted jobs, chosen by kind: 13 the opened intensity ruler takes its width and value;
 * 14 My Projects scrolls back to the top; 15 runs the wrapped Runnable.
 */
class PostedRunnable(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        // Any kind other than 13 and 14 treats target as a Runnable and throws if it is not one.
        when (kind) {
            // A null binding or ruler makes this a no-op.
            13 -> (target as MainFragment).binding?.ruler?.apply {
                clampScroll()
                // blurRadius is converted to Float for the ruler.
                currentValue = (target.mainActivity.blurRadius).toFloat()
            }
            14 -> (target as MyProjectsFragment).binding?.recyclerView?.scrollToPosition(0)
            else -> (target as Runnable).run()
        }
    }
}
