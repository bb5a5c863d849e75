/*
 * Holds an integer counter as LiveData, starting at 0. The counter field is the same object as
 * mutableCounter, and setCounter uses setValue, so it must be called on the main thread.
 */
package app.actions;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class ToolViewModel extends ViewModel {
    
    public final MutableLiveData<Integer> mutableCounter;
    
    public final MutableLiveData<Integer> counter;
    
    public ToolViewModel() {
        super();
        MutableLiveData<Integer> mc = new MutableLiveData<>();
        mc.setValue(0);
        this.mutableCounter = mc;
        this.counter = this.mutableCounter;
    }
    
    public final void setCounter(final int value) {
        this.mutableCounter.setValue(value);
    }
}
