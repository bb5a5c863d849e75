package app.midanor;

import coroutines.ContinuationImpl;
import sync.SuspendingLock;

/**
 * Holds the state of syncTriggers across suspension, including the lock it holds.
 */
public final class CoroutineResumeF extends ContinuationImpl {
    public SuspendingLock lock;
    public Object result;
    public int label;
    public final TableTracker owner;

    public CoroutineResumeF(TableTracker owner, ContinuationImpl completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit flags the continuation as resumed
        this.label |= 0x80000000;
        // Resumes syncTriggers with this continuation carrying the saved state.
        return this.owner.syncTriggers(this);
    }
}
