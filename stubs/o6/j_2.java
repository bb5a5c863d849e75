/* Stand-in for a callback type of a library the code names only by a shrunk name (R8), which no
 * registry serves under it; StepDispatcher and NavItemClickHandler implement it. */
package o6;

import java.util.ArrayList;
import java.util.List;

/** A task whose result arrives later (the Play review flow's task type). */
public class j_2 {
    private final List<b_2> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;

    /** Whether the task has completed with a result. */
    public boolean e() {
        return complete;
    }

    /** The task's result. */
    public Object c() {
        return result;
    }

    /** Completes the task with this result and tells each waiting listener. */
    public void g(Object value) {
        result = value;
        complete = true;
        for (b_2 listener : listeners) {
            listener.f(this);
        }
        listeners.clear();
    }

    /** Tells the listener when the task completes, at once if it already has. */
    public j_2 a(b_2 listener) {
        if (complete) {
            listener.f(this);
        } else {
            listeners.add(listener);
        }
        return this;
    }
}
