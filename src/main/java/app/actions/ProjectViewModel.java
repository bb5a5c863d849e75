/*
 * Keeps project-list state in a view model, so it survives configuration changes: a status
 * LiveData, an index and a search query that starts empty. loadProjects launches
 * BackgroundTaskCoroutine kind 3 on the IO dispatcher in viewModelScope, so the work is cancelled
 * when the view model is cleared.
 */
package app.actions;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import dialogs.BackgroundTaskCoroutine;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ProjectViewModel extends AndroidViewModel {
    
    /**
     * This raw-typed field is not initialised in this class, so it is null until something assigns
     * it.
     */
    public MutableLiveData status;
    
    public int index;
    
    public String query = "";
    
    public ProjectViewModel(final Application application) {
        super(application);
    }
    
    public final void loadProjects() {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new BackgroundTaskCoroutine(this, null, 3));
    }
}
