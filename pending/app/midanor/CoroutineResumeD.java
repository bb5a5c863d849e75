package app.midanor;

import coroutines.ContinuationImpl;

/**
 * Holds the state of stopTracking across suspension points, so the call can resume with its locals
 * intact.
 */
public final class CoroutineResumeD extends ContinuationImpl {
    public ConnectionHandle connection;
    public String tableName;
    public String[] triggerNames;
    public int tableId;
    public int index;
    public Object result;
    public int label;
    public final TableTracker owner;

    public CoroutineResumeD(TableTracker owner, ContinuationImpl completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit flags the continuation as resumed
        this.label |= 0x80000000;
        // Re-enters with null and 0. The working values come from the fields above.
        return TableTracker.stopTracking(this.owner, null, 0, this);
    }
}
