/*
 * Only the launch of the review flow lives here. The app_rater preferences are private to the app,
 * and a failed review request ends without launching anything.
 */
package rating

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

/** Keeps the review prompt's counters and launches the review flow once the request succeeds. */
class AppRater(val activity: Activity) {
    val preferences: SharedPreferences = activity.getSharedPreferences("app_rater", Context.MODE_PRIVATE)

    fun onReviewFlowResult(manager: ReviewManager, task: Task<ReviewInfo>) {
        // The result is read only after success, because Task.getResult throws when the task
        // failed.
        if (task.isSuccessful) {
            manager.launchReviewFlow(activity, task.result)
        }
    }
}
