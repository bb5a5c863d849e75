/*
 * Sends each import report to the view model's live data according to its type; postValue allows
 * the call from a background thread.
 */
package results

import app.actions.ImagePickerViewModel

/**
 * Hears an import into the working folder: a number is the progress in percent, a text the path of
 * the imported photo (state 3: open it), null a failed import (state 2).
 */
class ResultCallback(val viewModel: ImagePickerViewModel) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (result) {
            is Int -> viewModel.statusMessage.postValue(result)
            is String -> {
                // path is set before state 3 is posted, so the observer finds the new path when it
                // reacts.
                viewModel.path = result
                viewModel.pickedImages.postValue(3)
            }
            else -> viewModel.pickedImages.postValue(2)
        }
    }
}
