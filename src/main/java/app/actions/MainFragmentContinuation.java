/*
 * Continuation for MainFragment.saveSuspend. invokeSuspend stores the resumed result and sets the
 * label's sign bit, then calls saveSuspend again with this object so that the method resumes from
 * the label it saved.
 */
package app.actions;

import com.dranolio.lorrinex.ui.fragments.MainFragment;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MainFragmentContinuation extends ContinuationImpl {
    
    public MainFragment fragment;
    
    public final MainFragment owner;
    
    public Object result;
    
    public int label;
    
    public MainFragmentContinuation(final MainFragment owner, final ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    
    @Override
    public final Object invokeSuspend(final Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.saveSuspend(this);
    }
}
