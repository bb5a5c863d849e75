package z1;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list's fast-scroll bar state: which bars are needed (t vertical, u horizontal), their thumb
 * centres (l, o) and lengths (k, n), the list (s) and its size (q width, r height).
 */
public final class r_2 {
    public int a;
    public int k;
    public int l;
    public int n;
    public int o;
    public int q;
    public int r;
    public RecyclerView s;
    public boolean t;
    public boolean u;
    public int v;

    /** Shows (1) or hides (0) the bars. */
    public void f(int state) {
        v = state;
        if (s != null) {
            s.invalidate();
        }
    }
}
