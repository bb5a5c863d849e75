package app.midanor;

import coroutines.ContinuationImpl;

/**
 * Holds the state of startTracking across suspension points. The fields keep its locals so the
 * call can continue where it stopped.
 */
public final class CoroutineResumeC extends ContinuationImpl {
    public int label;
    public TableTracker tracker;
    public ConnectionHandle connection;
    public String tableName;
    public String[] triggerNames;
    public int tableId;
    public int index;
    public int count;
    public Object result;
    public final TableTracker owner;

    public CoroutineResumeC(TableTracker owner, ContinuationImpl completion) {
        this.owner = owner;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit flags the continuation as resumed
        this.label |= 0x80000000;
        // Re-enters with null and 0. The working values are taken from this continuation's fields
        // instead.
        return TableTracker.startTracking(this.owner, null, 0, this);
    }
}
